package com.sap.custdev.projects.fbs.slc.pricing.command.util;

/** SKELETON */
public class PricingCommandUtil {
}
