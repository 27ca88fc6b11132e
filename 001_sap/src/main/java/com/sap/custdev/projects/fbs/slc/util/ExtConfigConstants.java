package com.sap.custdev.projects.fbs.slc.util;

/**
 * Marks the handlers that return configurations in the external format.
 */
public interface ExtConfigConstants {
}
