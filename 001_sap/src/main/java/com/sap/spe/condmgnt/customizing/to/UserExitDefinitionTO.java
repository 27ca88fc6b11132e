package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * A user exit definition: its name and implementing class.
 */
public class UserExitDefinitionTO implements Serializable {
    public String       name;
    public String       type;
    public String       className;
}
