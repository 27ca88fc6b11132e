package com.sap.custdev.projects.fbs.slc.kbsearch;

/**
 * This represents a basic query that can be applied for a KB search.
 */
public interface KbSearchQuery {

}
