package com.sap.vmc.sat.overview;

/**
 * A Trace Record Descriptor describes a Trace Record.
 */

public interface SatRecordDescriptor {

	/**
	 * Returns the record id. 
	 * @return The record id. 
	 */
	public int getRecordId();
	
	/**
	 * Returns the start time stamp of the record. 
	 * @return The start time stamp of the record. 
	 */
	public long getStartTimeStamp();
	
	/** 
	 * Returns the stop time stamp of the record. 
	 * @return The stop time stamp of the record. 
	 */
	public long getEndTimeStamp();
	
	/**
	 * Returns gross time in microseconds for the completion of this record.
	 * 
	 * @return gross time in microseconds for the completion of this record. 
	 */
	public long getElapsedTime();

	/**
	 * Returns net time in microseconds for the completion of this record.
	 * A value of -1 indicates an invalid result. This happens when
	 * inter-server recording is missed.
	 * 
	 * @return net time in microseconds for the completion of this record. 
	 */
	public long getNetTime();

	/**
	 * Returns the processing layer associated with the record.
	 * 0 is returned by default.
	 * 
	 * @return the processing layer associated with the record.
	 */
	public int getProcessingLayer();

	/**
	 * Returns sub-records of that trace event starting from this point.
	 * @return an array containing sub-record overviews.
	 */
	public SatRecordDescriptor[] getSubRecords();

}
