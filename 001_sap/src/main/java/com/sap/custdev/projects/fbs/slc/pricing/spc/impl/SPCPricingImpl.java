package com.sap.custdev.projects.fbs.slc.pricing.spc.impl;

/** SKELETON */
public class SPCPricingImpl {
}
