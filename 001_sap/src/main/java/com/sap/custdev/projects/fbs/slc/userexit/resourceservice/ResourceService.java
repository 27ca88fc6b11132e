package com.sap.custdev.projects.fbs.slc.userexit.resourceservice;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Performs the read access to the user-exit resources.
 */
public interface ResourceService {
  
  /**
   * Returns the last update time of the managed user-exit packages.
   *
   * @return The most recent user-exit update timestamp.
   * @throws ResourceServiceException
   */
  public Timestamp lastUpdateOn() throws ResourceServiceException;
  
  /**
   * Retrieve the byte code of a managed user-exit resource.
   * It is possible to revision up-to-date check through the given timestamp.
   * 
   * @param userExitFileName
   *          The file name of the user-exit resource. Never null.
   * @param classLoaderTimeStamp
   *          Used to decide whether the requested resource has been created
   *          after the given timestamp.
   * @return The byte code of the requested user-exit file or null if the file
   *         does not exist.
   * @throws ResourceServiceException
   * @throws IllegalArgumentException
   *           If userExitFileName is null.
   */
  public byte[] readUserExitFile(final String userExitFileName, final Timestamp classLoaderTimeStamp) throws ResourceServiceException;

  /** 
   * Load all managed user-exit resources into memory.
   * It is possible to revision up-to-date check through the given timestamp.
   * 
   * @param classLoaderTimeStamp The timestamp used to decide whether the resource needs to update
   * @return The buffer of name of resource and content as byte[]
   * @throws ResourceServiceException
   */
  public HashMap<String, byte[]> loadResources(final Timestamp classLoaderTimeStamp) throws ResourceServiceException;
}
