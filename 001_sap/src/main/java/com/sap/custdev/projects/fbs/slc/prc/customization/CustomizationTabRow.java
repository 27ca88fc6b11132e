package com.sap.custdev.projects.fbs.slc.prc.customization;

/** SKELETON */
public class CustomizationTabRow {
}
