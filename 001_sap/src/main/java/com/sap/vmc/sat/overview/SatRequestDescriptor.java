package com.sap.vmc.sat.overview;

/**
 * A Request Descriptor describes the layers and the threads involved in a request. 
 */
public interface SatRequestDescriptor {

	/**
	 * Returns the total request gross time measured. Request gross time equals
	 * with the sum of layer net times. 
	 * 
	 * @return the total request gross time measured. 
	 */
	public long getRequestGrossTime();

	/**
	 * Returns the system layer net time measured without including any 
	 * additional servers time that happened during the request.
	 * 
	 * This method may return HTTP call processing time too.
	 * 
	 * @return the system layer net time measured.
	 */
	public long getSystemLayerNetTime();

	/**
	 * Returns the application layer net time measured without including the 
	 * time spent in the JDBC call and response.
	 * 
	 * @return the application layer net time measured. 
	 */
	public long getApplicationLayerNetTime();

	/**
	 * Returns the database layer net time measured.
	 * 
	 * @return the database layer net time measured. 
	 */
	public long getDatabaseLayerNetTime();


	/** 
	 * Returns traced threads descriptors. 
	 * 
	 * @return an array (or null) of traced threads descriptors. 
	 */
	public SatThreadDescriptor[] getRequestThreads();
}
