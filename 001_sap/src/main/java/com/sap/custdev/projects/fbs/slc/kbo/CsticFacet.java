package com.sap.custdev.projects.fbs.slc.kbo;

/** SKELETON */
public class CsticFacet {
}
