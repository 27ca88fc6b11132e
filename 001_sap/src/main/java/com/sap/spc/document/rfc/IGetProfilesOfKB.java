package com.sap.spc.document.rfc;

/** SKELETON */
public interface IGetProfilesOfKB {
}
