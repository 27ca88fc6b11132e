package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.Map;

/**
 * A user exit formula of an application: its number, its definition and the application fields
 * its aliases stand for.
 */
public class UserExitFormulaTO implements Serializable {
    public String       application;
    public String       usage;
    public String       type;
    public int          number;
    public String       definitionName;
    public Map          attributeMapping; // alias -> application field name
}
