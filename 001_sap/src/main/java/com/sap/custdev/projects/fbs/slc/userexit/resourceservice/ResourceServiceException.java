/*
 * Checked exception for resource service failures; the constructors only forward a message and/or
 * cause to Exception, and UserExitLoaderImplASJava turns it into MissingConfigurationException.
 */
package com.sap.custdev.projects.fbs.slc.userexit.resourceservice;

public class ResourceServiceException extends Exception {

  private static final long serialVersionUID = 1L;

  public ResourceServiceException() {

  }

  public ResourceServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public ResourceServiceException(String message) {
    super(message);
  }

  public ResourceServiceException(Throwable cause) {
    super(cause);
  }

}
