package com.sap.spe.condmgnt.finding.userexit;

/**
 * What a requirement may read of the item whose conditions are found.
 */
public interface IConditionFindingManagerUserExit {

    /**
     * @param attributeName the name of the attribute, or the alias the formula maps to it
     * @return the value of the attribute
     */
    String getAttributeValue(String attributeName);
}
