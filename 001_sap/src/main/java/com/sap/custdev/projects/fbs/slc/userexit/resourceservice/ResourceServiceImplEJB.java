/*
 * Adapts a user-exit bean to the ResourceService interface. Each of the three methods passes its
 * arguments unchanged to the bean method of the same name and returns the bean's result as is. A
 * UserExitBeanException is rewrapped as a ResourceServiceException with the bean exception as
 * cause, so callers handle one checked exception type.
 */
package com.sap.custdev.projects.fbs.slc.userexit.resourceservice;

import com.sap.custdev.projects.fbs.slc.exit.api.UserExitBeanException;
import com.sap.custdev.projects.fbs.slc.exit.api.UserExitBeanLocal;

import java.sql.Timestamp;
import java.util.HashMap;

public class ResourceServiceImplEJB implements ResourceService {

  private UserExitBeanLocal userExitBean;

  public ResourceServiceImplEJB(UserExitBeanLocal userExitBean) {

    // Rejecting null here lets every forwarding method call the bean without its own null check.
    if (userExitBean == null) {
      throw new IllegalArgumentException("userExitBean may not be null");
    }

    this.userExitBean = userExitBean;
  }

  @Override
  public Timestamp lastUpdateOn() throws ResourceServiceException {
    
    try {
      return this.userExitBean.lastUpdateOn();
    } catch (UserExitBeanException e) {
      throw new ResourceServiceException(e);
    }
  }

  @Override
  public byte[] readUserExitFile(String userExitFileName, Timestamp classLoaderTimeStamp) throws ResourceServiceException {
    
    try {
      return this.userExitBean.readUserExitFile(userExitFileName, classLoaderTimeStamp);
    } catch (UserExitBeanException e) {
      throw new ResourceServiceException(e);
    }
  }

  @Override
  public HashMap<String, byte[]> loadResources(final Timestamp classLoaderTimeStamp) 
                                                      throws ResourceServiceException {
    
    try {
      return this.userExitBean.loadResources(classLoaderTimeStamp);
    } catch (UserExitBeanException e) {
      throw new ResourceServiceException(e);
    }
  }

}
