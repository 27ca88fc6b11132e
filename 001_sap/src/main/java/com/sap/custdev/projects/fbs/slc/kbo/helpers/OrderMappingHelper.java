package com.sap.custdev.projects.fbs.slc.kbo.helpers;

/** SKELETON */
public class OrderMappingHelper {
}
