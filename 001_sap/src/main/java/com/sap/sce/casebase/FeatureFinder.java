package com.sap.sce.casebase;

public interface FeatureFinder {
}
