package com.sap.custdev.projects.fbs.slc.cfg.client;

/**
 * Marks the classes that read or write the XML form of a configuration (user inputs, rich
 * configuration). The tag names they use are defined in these classes themselves.
 */
public interface IXMLTagsConstants {

}
