package com.sap.custdev.projects.fbs.slc.prc.cache;

/** SKELETON */
public class ConditionTabRow {
}
