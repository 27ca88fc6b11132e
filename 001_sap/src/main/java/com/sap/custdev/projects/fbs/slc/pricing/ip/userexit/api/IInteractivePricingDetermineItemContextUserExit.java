package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

/** SKELETON */
public interface IInteractivePricingDetermineItemContextUserExit {
}
