package com.sap.spc.document.rfc.util;

/** SKELETON */
public interface ISetInitialConfig {
}
