package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

/**
 * Stores an attachment (document) in the session; an attachment of the same name is replaced.
 */
public class UploadAttachment extends SCECommand
{
  public UploadAttachment(ConfigSessionManager theConfigSessionManager)
  {
    super(theConfigSessionManager);
  }


  /**
   * @param fileName the name of the attachment
   * @param data the content of the attachment
   * @return true if the attachment was stored, false for empty content
   */
  public boolean executeCommand(String fileName, byte[] data)
      throws IpcCommandException
  {
    return configSessionManager.addToDocumentMap(fileName, data);
  }
}
