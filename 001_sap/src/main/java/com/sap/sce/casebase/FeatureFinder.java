package com.sap.sce.casebase;

/**
 * Finds the features by which the cases of an index are compared.
 */
public interface FeatureFinder
{
  public Feature[] getFeatures();
}
