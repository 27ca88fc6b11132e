/*
 * Serializable procedure transfer object holding name, application, usage, an untyped list of
 * steps and an error message vector that starts empty.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class ProcedureTO implements Serializable {
    public String       name;
    public String       application;
    public String       usage;
    
    public List         steps;
    
    public Vector        errorMessage = new Vector();
}
