package com.sap.spc.document.rfc;

/**
 * A set of constants related to the <code>getNogoods</code> method.
 */
public interface IGetNogoods {

	/**
	 * The key of the configuration
	 */
	public static final String CONFIG_ID = "CONFIG_ID";

	/**
	 * The nogoods working on an instance group
	 */
	public static final String GROUP_NOGOODS = "GROUP_NOGOODS";

	/**
	 * The nogoods working on an instance
	 */
	public static final String NOGOODS = "NOGOODS";

	/**
	 * Id of the nogood 
	 */
	public static final String NOGOOD_ID = "NOGOOD_ID";

	/**
	 * Choices of a nogood 
	 */
	public static final String CHOICES = "CHOICES";

	/**
	 * Choice id
	 */
	public static final String CHOICE_ID = "CHOICE_ID";

	/**
	 * Fact id of the choice
	 */
	public static final String FACT_ID = "FACT_ID";

	/**
	 * Object the choice acts on
	 */
	public static final String INST_ID = "INST_ID";

	/**
	 * Type of the observable which is impacted
	 */
	public static final String OBSERVABLE_TYPE = "OBSERVABLE_TYPE";

	/**
	 * Name of the cstic or decomp item
	 */
	public static final String OBSERVABLE = "OBSERVABLE";

	/**
	 * Facet
	 */
	public static final String FACET = "FACET";

	/**
	 * Cstic value
	 */
	public static final String SIMPLE_BINDING = "SIMPLE_BINDING";

	/**
	 * Cstic domain values
	 */
	public static final String DOMAIN_BINDING = "DOMAIN_BINDING";

	/**
	 * Cstic  values (either simple or domain value)
	 */
	public static final String BINDING = "BINDING";

	/**
	 * Author of the nogood
	 */
	public static final String AUTHOR = "AUTHOR";

	/**
	 * Observable type integer for a type
	 */
	public static final int C_OBSERVABLE_TYPE_INT = 1;

	/**
	 * Observable type integer for a characteristic
	 */
	public static final int C_OBSERVABLE_CSTIC_INT = 2;

	/**
	 * Observable type integer for a decomposition item
	 */
	public static final int C_OBSERVABLE_DECOMP_ITEM_INT = 3;

	/**
	 * Identifies system generated nogoods
	 */
	public static final String C_SYSTEM = "S";

	/**
	 * Identifies nogoods by the user action
	 */
	public static final String C_USER = "U";
	
	/**
	 * Default
	 */
	public static final String C_DEFAULT = "D";
}
