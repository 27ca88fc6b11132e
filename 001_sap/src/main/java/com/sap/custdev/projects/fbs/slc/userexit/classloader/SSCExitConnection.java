/*
 * Serves one user-exit resource as a read-only stream, using the owning DatabaseClassLoader's
 * resource map as a per-loader cache. getInputStream checks that cache first. On a miss it reads
 * the file through the resource service and stores either the bytes or a shared one-byte marker,
 * so a repeated request for the same name skips the service. connect and getContent only log and
 * throw UnsupportedOperationException, so callers must use getInputStream.
 */
package com.sap.custdev.projects.fbs.slc.userexit.classloader;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceService;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceServiceException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Constructs an instance of URLConnection specific for accessing user exit resources.
 */
public class SSCExitConnection extends URLConnection {

  private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(SSCExitConnection.class
      .getName());

  private ResourceService resourceService;
  private String fileName;

  private DatabaseClassLoader databaseClassLoader;

  /**
   * Creates an URLConnection that connects to a user exit resource.
   * 
   * @param url
   *          URL of the resource.
   * @param resourceService
   *          Service to read user exit files.
   * @param fileName
   *          Name of the userexit file.
   * @param databaseClassLoader
   *          Reference to a DatabaseClassLoader
   */
  protected SSCExitConnection(URL url, ResourceService resourceService, String fileName,
      DatabaseClassLoader databaseClassLoader) {
    super(url);
    if (resourceService == null) {
      throw new IllegalArgumentException("userExitService may not be null.");
    }
    if (fileName == null) {
      throw new IllegalArgumentException("fileName may not be null.");
    }
    if (databaseClassLoader == null) {
      throw new IllegalArgumentException("databaseClassLoader may not be null.");
    }
    this.resourceService = resourceService;
    this.fileName = fileName;
    this.databaseClassLoader = databaseClassLoader;
  }

  /**
   * {@inheritDoc}
   * 
   *@throws UnsupportedOperationException
   */
  @Override
  public void connect() throws IOException {
    logging.entering("connect");
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException
   */
  @Override
  public Object getContent() throws IOException {
    logging.entering("getContent");
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws IOException
   *           Resource not available.
   */
  @Override
  public InputStream getInputStream() throws IOException {
    logging.entering("getInputStream");

    byte[] resource = null;
    resource = this.databaseClassLoader.getResourceFile(this.fileName);

    // This is a reference comparison, so only the marker array stored after an earlier failure
    // counts as a miss; a real resource whose content happens to be {-1} is still served.
    if (resource == SSCExitConnection.cacheMissResource) {
      throw new IOException("Resource not available");
    }

    // Reached for a name never requested, and also for a name that loadResources stored with a
    // null value.
    if (resource == null) {
      try {
        // Passes the loader's instantiation time, the same value the loader uses for its own class
        // reads.
        resource = this.resourceService.readUserExitFile(this.fileName, this.databaseClassLoader.getInstantiationTime());
        if (resource == null) {
          // The miss is cached before throwing, so a second request for this name fails at once
          // without calling the service again.
          this.databaseClassLoader.putResourceFile(this.fileName, SSCExitConnection.cacheMissResource);
          throw new IOException("Resource not available");
        }
        this.databaseClassLoader.putResourceFile(this.fileName, resource);
      } catch (ResourceServiceException e) {
        // Service failures are cached as misses too, and the cause is kept inside the IOException.
        this.databaseClassLoader.putResourceFile(this.fileName, SSCExitConnection.cacheMissResource);
        throw new IOException(e);
      }
    }

    logging.exiting("getInputStream");
    // Each call gets a new stream over the cached array; the stream reads that array directly
    // without copying it.
    return new ByteArrayInputStream(resource);
  }

  /**
   * A private one-element array that serves only as an identity marker for cached misses.
   */
  private static byte[] cacheMissResource = new byte[] {
    -1
  };
}
