package com.sap.sxe.tms;

import com.sap.sxe.util.imp.persistent_object;

/**
 * The author of justifications: the dependency, procedure or user input that gives a fact its
 * reason. Authors are saved with the owners of their justifications.
 */
public interface tmsi_author extends persistent_object
{
}
