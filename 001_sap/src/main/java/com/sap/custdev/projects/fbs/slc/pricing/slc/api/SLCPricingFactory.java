package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

/** SKELETON */
public class SLCPricingFactory {
}
