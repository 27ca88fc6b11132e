package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

/**
 * Returns an attachment (document) stored in the session.
 */
public class DownloadAttachment extends SCECommand
{
  public DownloadAttachment(ConfigSessionManager theConfigSessionManager)
  {
    super(theConfigSessionManager);
  }


  /**
   * @param fileName the name the attachment was uploaded with
   * @return the content of the attachment
   * @throws IpcCommandException if the session holds no attachment of that name
   */
  public byte[] executeCommand(String fileName)
      throws IpcCommandException
  {
    byte[] document = configSessionManager.getDocument(fileName);
    if(document == null)
      throw new IpcCommandException("could not find the element " + fileName);
    return document;
  }
}
