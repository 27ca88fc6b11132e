package com.sap.sce.casebase;

public interface ValuePartition {
}
