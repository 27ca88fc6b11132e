package com.sap.spc.document.rfc;

/**
 * A set of constants related to the <code>getInstances</code> method.
 */
public interface IGetInstances {

	/**
	 * The instance id
	 */
	public static final String INST_ID = "INST_ID";

	/**
	 * The list of instances
	 */
	public static final String INSTANCES = "INSTANCES";

	/**
	 * An instance
	 */
	public static final String INSTANCE = "INSTANCE";
	
	/**
	 * Mimes of instance
	 */
	public static final String INST_MIMES = "INST_MIMES";

	/**
	 * Name of the instance
	 */
	public static final String INST_NAME = "INST_NAME";
    
	/**
	 * Longname of the instance
	 */
	public static final String INST_LNAME = "INST_LNAME";
    
	/**
	 * product key of the instance
	 */
	public static final String INST_PID = "INST_PID";

	/**
	 * Flag if instance is unspecializable
	 */
	public static final String INST_UNSPECALBE = "INST_UNSPECABLE";

	/**
	 * Price of the instance
	 */
	public static final String INST_PRICE = "INST_PRICE";

	/**
	 * Author of the instance
	 */
	public static final String INST_AUTHOR = "INST_AUTHOR";

	/**
	 * Consistency state
	 */
	public static final String INST_CONFLICT = "INST_CONSISTENT";

	/**
	 * Config is complete
	 */
	public static final String INST_COMPLETE = "INST_COMPLETE";

	/**
	 * Image of the material
	 */
	public static final String INST_IMAGE = "INST_IMAGE";
	 
	/**
	 * Description of the instance
	 */
	public static final String INST_DESCRIPTION = "INST_DESCRIPTION";

	/**
	 * Quantity
	 */
	public static final String INST_QUANTITY = "INST_QUANTITY";

	/**
	 * Position
	 */
	public static final String INST_POSITION = "INST_POSITION";

	/**
	 * MIME objects are requested
	 */
	public static final String GET_MIME_OBJECTS = "GET_MIME_OBJECTS";
    
	/**
	 * MIME object
	 */
	public static final String MIME_OBJECT = "MIME_OBJECT";

	/**
	 * MIME object type
	 */
	public static final String MIME_OBJECT_TYPE = "MIME_OBJECT_TYPE";
    
	/**
	 * Root instance id
	 */
	public static final String ROOT = "0";
    
	/**
	 * Non part instance id 
	 */
	public static final String NONPART = "-1";

	/**
	 * Flag if the quantity is fixed
	 */
	public static final String INST_QUANTITY_FIXED = "INST_QUANTITY_FIXED";
}
