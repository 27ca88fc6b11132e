package com.sap.spe.condmgnt.finding.userexit;

/**
 * TODO
 */
public class RequirementAdapter {
}
