package com.sap.vmc.sat.overview;

/**
 * A Thread Descriptor describes the trace records of a thread.
 */
public interface SatThreadDescriptor {

	/**
	 * Returns the name of this thread.
	 * 
	 * @return the name of this thread.
	 */
	public String getThreadName();

	/**
	 * Returns gross time measured for this thread. This is the sum of layer net times.
	 * 
	 * @return gross time measured for this thread. 
	 */
	public long getThreadGrossTime(); 

	/**
	 * Returns the system layer net time measured without including any 
	 * additional servers time that happened during the trace event.
	 * 
	 * @return the system layer net time measured.
	 */
	public long getSystemLayerNetTime();

	/**
	 * Returns the application layer net time.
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
	 * Returns the trace record tree with root the very first event.
	 * Return null if no traced event was recorded. 
	 * 
	 * @return trace record descriptor tree.  
	 */
	public SatRecordDescriptor[] getTraceRecordTree();

}
