package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.AccessSequenceTO;

import java.util.Map;

/**
 * Reads the access sequences.
 */
public interface AccessSequenceDAO {

    /**
     * @return the access sequence with its accesses, or null if it has none
     */
    AccessSequenceTO getAccessSequence(String application, String usage, String accessSequenceName);

    /**
     * @return the descriptions in the language by access sequence name
     */
    Map getDescription(String application, String usage, String language);
}
