package com.sap.custdev.projects.fbs.slc.kbo.util;

/** SKELETON */
public class SAPZip {
}
