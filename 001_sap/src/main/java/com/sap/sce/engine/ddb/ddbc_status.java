/*
 * Defines a closed set of four shared status values (current, deleted, hidden, screened), each
 * paired with a fixed integer id. The id is written out by serialization_id and turned back into
 * the matching shared constant by deserialize, so equality and hashing compare ids, not object
 * identity.
 */
package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.exc.exc_not_reached;

import java.io.Serializable;

/**
 * Class: ddbc_status
 * DDB "class" for status conditions
 */

public class ddbc_status implements Serializable {
	
    /**
     * These ids are the serialized form, so changing one would make deserialize map stored data to
     * a different status.
     */
    private static final int C_CURRENT_INT = 0;
    private static final int C_DELETED_INT = 1;
    private static final int C_HIDDEN_INT = 2;
    private static final int C_SCREENED_INT = 3;
    
    static final ddbc_status C_CURRENT = new ddbc_status("CURRENT", C_CURRENT_INT);
    static final ddbc_status C_DELETED = new ddbc_status("DELETED", C_DELETED_INT);
    static final ddbc_status C_HIDDEN = new ddbc_status("HIDDEN", C_HIDDEN_INT);
    static final ddbc_status C_SCREENED = new ddbc_status("SCREENED", C_SCREENED_INT);
    
    private String m_name;
    private int m_serialization_id;
    
    private ddbc_status(String name, int serialization_id) {
	m_name = name;
	m_serialization_id = serialization_id;
    }

    // OBJECT

    public String toString() { return m_name; }
    
    // PROTECTED INTERFACE

    int serialization_id() {
	return m_serialization_id;
    }
    
    /**
     * Maps a stored id back to the single shared instance; any id outside 0 to 3 throws
     * exc_not_reached.
     */
    static ddbc_status deserialize(int id) {
	switch(id) {
	case C_CURRENT_INT:
	    return C_CURRENT;
	case C_DELETED_INT:
	    return C_DELETED;
	case C_HIDDEN_INT:
	    return C_HIDDEN;
	case C_SCREENED_INT:
	    return C_SCREENED;
	default:
	    throw new exc_not_reached();
        }
    }
    
    // EQUALITY
    
    public int hashCode() { return m_serialization_id; }
    /**
     * Compares ids only, which keeps equals consistent with hashCode.
     */
    public boolean equals(ddbc_status status) { 
	return m_serialization_id == status.m_serialization_id;
    }
    public boolean equals(Object o) {
	if(o instanceof ddbc_status) {
	    return equals((ddbc_status)o);
	}
	else
	    return false;
    }
}
