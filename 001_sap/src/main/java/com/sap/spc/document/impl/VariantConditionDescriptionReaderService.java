package com.sap.spc.document.impl;

/** SKELETON */
public interface VariantConditionDescriptionReaderService {
}
