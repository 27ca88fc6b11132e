package com.sap.vmc.sat.overview;

/**
 * A SatDataOverview interface is the external channel of communication between the
 * SAT Engine and the Administration Tool and between the Administration Tool and the user.
 */
public interface SatDataOverview {

	/** filter for system layer records */
	public static final int SYS_RECORD_FILTER = 1;
	
	/** filter for application layer records */
	public static final int APP_RECORD_FILTER = 2;
	
	/** filter for database layer records */
	public static final int DB_RECORD_FILTER  = 3;


	/**
	 * This is the name for the meta table. 
	 */
	public final static String META_TABLE = "CPT_REQ_META";

	/**
	 * Returns meta-data of the traced request specified by the server
	 * granularity indicator. 
	 *
	 * @param vmIndex the requested server index where 0 returns the current 
	 * 		  server information. 
	 * @return a Traced Request Meta Data descriptor associated with the current server. 
	 */
	public SatRequestMetaData getTracedRequestMetaData(int vmIndex);

	/**
	 * Returns meta-data descriptors of the traced requests matching the filter. 
	 *
	 * @param filter filter without restrictions (null) or some filter such as user name. 
	 * @return an array (or null) containing meta-data descriptors of the traced requests. 
	 */
	public SatRequestMetaData[] getTracedRequestsMetaData(String filter);

	
	/**
	 * Returns meta-data descriptors for all traced requests.                          
	 *                     
	 * @return an array (or null) containing meta-data descriptors of the traced requests. 
	 */
	public SatRequestMetaData[] getAllTracedRequestsMetaData();

	/**
	 * Returns an overview of the request specified by the Request Meta Data descriptor. 
	 * 
	 * @param requestMetaData the descriptor of a request. 
	 * @return a Traced Request Descriptor instance. 
	 */
	public SatRequestDescriptor getRequestOverview(SatRequestMetaData requestMetaData);
	
	/**
	 * Returns an overview of the request specified by the Request Meta Data descriptor.
	 * The result depends on the filtering of the layer specified. 
	 * 
	 * @param requestMetaData the descriptor of a request. 
	 * @param record_filter indicates which layer to include. 
	 * @return a Traced Request Descriptor instance. 
	 */
	public SatRequestDescriptor getRequestOverview(SatRequestMetaData requestMetaData, 
												   int record_filter);

}
