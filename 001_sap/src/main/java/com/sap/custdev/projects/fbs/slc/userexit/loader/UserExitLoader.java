package com.sap.custdev.projects.fbs.slc.userexit.loader;

import java.sql.Timestamp;

/**
 * Interface for class loaders that load the user-exits for all packages
 * associated to the requested action.  
 */
public interface UserExitLoader {

  /**
   * Returns the requested user-exit class.
   * 
   * @param fullyQualifiedClassName The fully qualified class name (that is java package + class name)
   * @param groupId The groupId of the calling package
   * @return The user-exit class.
   * @throws ClassNotFoundException If the class could not be found.
   */
  public Class<?> loadUserExitClass(String fullyQualifiedClassName, String groupId)
                                                  throws ClassNotFoundException;
  
  /**
   * Informs the loader that all user-exit instances associated to the given group id are no longer needed.
   * The loader may then
   *   * remove the references to the user-exit instances
   *   * remove/close all resources assigned to the group id
   * 
   * @param groupId
   */
  public void unloadGroup(String groupId);
  
  /**
   * Retrieves the timestamp of the most recent user-exit update.
   * 
   * @return Returns the last modification date of any of the managed user-exit resources or
   * null if there are no managed resources.
   */
  public Timestamp getLastUserExitUpdateTimestamp();
}
