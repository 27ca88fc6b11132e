package com.sap.custdev.projects.fbs.slc.pricing.spc.bean;

/** SKELETON */
public class SPCConfigData {
}
