package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * A user exit type: its name and the adapter class its formulas extend.
 */
public class UserExitTypeTO implements Serializable {
    public String       name;
    public String       adapterName;
}
