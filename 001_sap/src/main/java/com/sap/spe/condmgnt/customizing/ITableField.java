package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * <code>ITableField</code> represents the configuration specific
 * interface of a condition table field.
 * <p>
 * The condition table field represents such a single instance of the key
 * together with the information about the data content of the related
 * condition table which has been defined specifically for an application.
 * </p>
 * <p>
 * Thus, beyond the naming of the fields from the condition table itself we have
 * to provide descriptions for the particular data as well as a
 * reference to the corresponding application field.
 * </p>
 */
public interface ITableField extends Serializable {

    /**
     * Description types accepted by <code>getDescription(byte)</code>.
     */
    public static final byte EXTRA_SHORT_DESCRIPTION = 1;
    /**
     * The description types are consecutive, 1 to 4, from the shortest to the longest text. A new
     * type needs a value distinct from these.
     */
    public static final byte SHORT_DESCRIPTION = 2;
    public static final byte MEDIUM_DESCRIPTION = 3;
    public static final byte LONG_DESCRIPTION = 4;

    /**
     * Returns a name for the programming interface of the variance objects.
     * <p>
     * The programming interface needs a variable name for the fields to specify
     * the corresponding variables of the different variance objects (formulas,
     * conditiontypes, ...). The name is also the single accessor to identify
     * the field.
     * </p>
     */
    String getName();

    /**
     * Returns <code>true</code> if the field is the table field within the
     * condition key which should carry the global unique identifier (GUID).
     * 
     * @return boolean
     */
    boolean isGuid();

    /**
     * This method returns the application field which coresponds to
     * <code>ITableField</code>. If there is no such object
     * <code>null</code> will be returned.
     */
    IApplicationField getApplicationField();

    /**
     * Returns a description text for the table field.
     */
    String getDescription();

    /**
     * Returns a description text of the given description type for the table
     * field (see the <code>*_DESCRIPTION</code> constants).
     */
    String getDescription(byte descriptionType);
    
	/**
	 * A table field can be part of both the table key and the table data at the
	 * same time.
	 */
	boolean isPartOfVariableKey();

	/**
	 * A table field can be part of both the table key and the table data at the
	 * same time. For further details see method
	 * ITableField.isPartOfVariableKey().
	 */
	boolean isPartOfVariableData();

}
