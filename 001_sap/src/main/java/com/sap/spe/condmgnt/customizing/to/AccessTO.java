/*
 * Serializable transfer object for one access: its number, requirement number, condition table,
 * exclusive flag, field processing type and raw list of attribute maps.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.List;

public class AccessTO implements Serializable {
    public int  accessNumber;
    public int  requirementNumber;
    
    public String  conditionTable;
    public boolean exclusiveAccess;
    public char processingTypeForField;
    
    public List    attributeMaps;
}
