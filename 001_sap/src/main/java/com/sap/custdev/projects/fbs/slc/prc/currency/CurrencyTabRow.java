package com.sap.custdev.projects.fbs.slc.prc.currency;

/** SKELETON */
public class CurrencyTabRow {
}
