package com.sap.custdev.projects.fbs.slc.pricing.slc.bean;

/** SKELETON */
public class SLCDocumentDataBean {
}
