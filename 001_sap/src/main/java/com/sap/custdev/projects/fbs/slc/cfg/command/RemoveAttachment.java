package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

/**
 * Class to delete the attachment from Store
 *
 */
public class RemoveAttachment extends SCECommand
{
  /**
   * Create an instance of the command RemoveAttachment
   *
   */
  public RemoveAttachment(ConfigSessionManager theConfigSessionManager)
  {
    super(theConfigSessionManager);
  }

  /**
   *  Execute the command. Removes the element from the document map
   *
   * @param fileName name of the attachment to remove
   */

  public boolean executeCommand(String fileName)
      throws IpcCommandException
  {
    // A false result is turned into an exception, so this method either returns true or throws. It
    // never returns false.
    if(!configSessionManager.removeFromDocumentMap(fileName))
      throw new IpcCommandException("could not remove the element");
   return true;
  }
}
