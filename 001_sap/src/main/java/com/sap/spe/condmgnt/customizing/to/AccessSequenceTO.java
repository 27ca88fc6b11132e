package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/*
 * Value object for access sequences.
 */
public class AccessSequenceTO implements Serializable {
    public String       name;
    public String       application;
    public String       usage;
    public List         accesses; //of Access TO objects
    
    /**
     * Starts as an empty vector, so messages can be added without a null check.
     */
    public Vector       errorMessage = new Vector();
}
