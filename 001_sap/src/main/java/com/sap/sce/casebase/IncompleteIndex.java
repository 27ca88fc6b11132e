package com.sap.sce.casebase;

public class IncompleteIndex {
}
