package com.sap.custdev.projects.fbs.slc.userexit.classloader;

import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceService;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handles URLs, which are prefixed with <b>sscexit:</b>.
 */
public class SSCExitURLStreamHandler extends URLStreamHandler {

  private ResourceService resourceService;
  private DatabaseClassLoader databaseClassLoader;

  /**
   * Constructs an URL stream handler for userexit resources.
   * 
   * @param resourceService
   *          Used to read user exit files from backend.
   * @param databaseClassLoader
   *          Reference to a DatabaseClassLoader
   */
  public SSCExitURLStreamHandler(ResourceService resourceService, DatabaseClassLoader databaseClassLoader) {
    if (resourceService == null) {
      throw new IllegalArgumentException("resourceService may not be null.");
    }
    if (databaseClassLoader == null) {
      throw new IllegalArgumentException("databaseClassLoader may not be null.");
    }
    this.resourceService = resourceService;
    this.databaseClassLoader = databaseClassLoader;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected URLConnection openConnection(URL u) throws IOException {
    // The URL path is the name given to findResource. Opening does no reading; the file is read
    // only when getInputStream is called.
    String absolutePathToFile = u.getPath();
    return new SSCExitConnection(u, this.resourceService, absolutePathToFile, this.databaseClassLoader);
  }

}
