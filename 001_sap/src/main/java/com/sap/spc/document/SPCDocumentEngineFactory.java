package com.sap.spc.document;

/** SKELETON */
public class SPCDocumentEngineFactory {
}
