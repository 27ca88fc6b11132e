package com.sap.spc.document.rfc;

/** SKELETON */
public class SCECommand {
}
