package com.sap.jdsr.writer;

/**
 * <p/>
 * Description : Interface for reading and setting the fields of an
 * SAP passport buffer.<br>
 */

public interface DsrIPassport {
	/**
	 * Trace level flags.
	 */
	public final static int sapTraceLevel_Sql = 1;
	/**
	 * The values are single bits meant to be OR-ed together; 128 is not assigned.
	 */
	public final static int sapTraceLevel_Buffer = 2;
	public final static int sapTraceLevel_Enqueu = 4;
	public final static int sapTraceLevel_Rfc = 8;
	public final static int sapTraceLevel_Permission = 16;
	public final static int sapTraceLevel_Free = 32;
	public final static int sapTraceLevel_cFunction = 64;
	public final static int sapTraceLevel_AbapCondens0 = 256;
	public final static int sapTraceLevel_AbapCondens1 = 512;

	/**
	 * 
	 * @return true, if a passport buffer is set.
	 */
	boolean isValid();

	/**
	 * This method can set the passport by passing the
	 * binary contents of a (remote) delivered passport buffer.
	 * @param button the binary content of a passport buffer,
	 * that should be set into this object.
	 * @return true, if the button is not null
	 */
	boolean setByNetPassport(byte[] button);
	/**
	 * @return the binary content of the passport buffer.
	 */
	byte[] getNetPassport();
	
	/**
	 * @return the transaction ID of the passport.
	 */
	String getTransId();
	/**
	 * Only the low 16 bits of traceFlag are stored.
	 */
	void setTraceFlag(int traceFlag);
	/**
	 * This checks the 1024 bit, a value none of the constants above uses.
	 */
	boolean isSATSetInTraceFlag();
	/**
	 * @return the trace flags of the passport.
	 */
	int getTraceFlag();
	
	/**
	 * Denotes the service of the component.
	 */
	int getService();
	
	/**
	 * Denotes the action type.
	 */
	int getActionType();
	
	/**
	 * Denotes the name of the component.
	 */
	String getCompName();
	
	/**
	 * Denotes the name of the previous component.
	 */
	String getPrevCompName();
	
	/**
	 * Denotes the action.
	 */
	String getAction();
	
	/**
	 * Denotes the user id.
	 */
	String getUserId();
}
