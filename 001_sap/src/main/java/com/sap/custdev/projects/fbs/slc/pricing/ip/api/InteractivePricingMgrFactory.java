package com.sap.custdev.projects.fbs.slc.pricing.ip.api;

/** SKELETON */
public class InteractivePricingMgrFactory {
}
