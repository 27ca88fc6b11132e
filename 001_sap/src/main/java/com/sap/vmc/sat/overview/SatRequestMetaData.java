package com.sap.vmc.sat.overview;

/**
 * A Traced Request Meta Data interface describes an HTTP request. 
 */

public interface SatRequestMetaData {

	/**
	 * Returns the trace level used for this request. 
	 *  
	 * @return the trace level used for this request. 
	 */
	public int getTraceLevel();

	/**
	 * Returns the time stamp for the start of the request. The value is the one that
	 * is returned by the System.currentTimeMillis(). 
	 *  
	 * @return time stamp for the start of the request. 
	 */	
	public long getReqStartTS();


	/**
	 * Returns the request time measured. Request gross time equals
	 * with the sum of layer net times. 
	 * 
	 * @return the total request time measured. 
	 */
	public long getReqGrossTime();

	/**
	 * Returns the system layer net time measured without including any 
	 * additional servers time that happened during the request.
	 * 
	 * This method may return HTTP call processing time too.
	 * 
	 * @return the system layer net time measured.
	 */
	public long getReqSysNetTime();

	/**
	 * Returns the application layer net time measured without including the 
	 * time spent in the JDBC call and response.
	 * 
	 * @return the application layer net time measured. 
	 */
	public long getReqAppNetTime();

	/**
	 * Returns the database layer net time measured.
	 * 
	 * @return the database layer net time measured. 
	 */
	public long getReqDbNetTime();

	/** 
	 * Returns the index of the VM used as initializer for this request. 
	 * 0 may be used as index for current Master Node.
	 * 
	 * @return the corresponding VM index. 
	 */
	public int getVMIndex();
	
	/** 
	 * Returns the user name included into request. Return null if no name is 
	 * specified. 
	 * 
	 * @return the user name encapsulated into request. 
	 */
	public String getUser();
	
	/** 
	 * Returns the type handler of request. Never return null for the provider
	 * of this interface. 
	 * 
	 * @return the request type handler. 
	 */
	public String getHandler();
	
	/** 
	 * Returns the session identifier of request. Return null if no session
	 * specified. 
	 * Together with the VM index this forms a unique mapping 
	 * to the user's Session Id.
	 * 
	 * @return the request session identifier. 
	 */
	public String getSessionId();



	/**
	 * Returns a unique identifier for the SAT Request. This may be used as a key
	 * for storing this request in a hash and as a key for synchronisation between 
	 * the Request Meta Data descriptor and the Trace file descriptor. 
	 *  
	 * @return the unique identifier tag for the SAT Request. 
	 */
	public String getSATRequestGUD();
	
	/**
	 * Returns the Transaction ID if available. Returns null if none is available. 
	 *  
	 * @return the Transaction ID tag (or null). 
	 */
	public String getTransId();
	
	
	/**
	 * Returns the Correlator ID if available. Returns 0 if none is available. 
	 *  
	 * @return the Correlator ID tag (or 0). 
	 */
	public int getCorrelatorIndex();
	
	
}
