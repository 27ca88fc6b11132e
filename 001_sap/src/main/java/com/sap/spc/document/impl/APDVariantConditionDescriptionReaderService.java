package com.sap.spc.document.impl;

/** SKELETON */
public class APDVariantConditionDescriptionReaderService implements VariantConditionDescriptionReaderService {
}
