package com.sap.custdev.projects.fbs.slc.kbo.util;

/**
 * Marks the commands that restore configurations from XML or user input.
 */
public interface ConfigLoaderConstants {
}
