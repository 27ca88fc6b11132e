/*
 * Clears the session's KBO delta and hands the given trace input level to the KBO manager. Nothing
 * is returned to the caller. When no manager is found the call has no effect. Any failure other
 * than VM errors and ThreadDeath reaches the caller as an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

public class SetTraceInputLevel extends SCECommand
{
  private static String compSetTraceInputLevel = SetTraceInputLevel.class.getName();
  
  private static final ILoggingHandle logging = 
    LoggingServiceFactory.getLoggingHandle(compSetTraceInputLevel);
  
  /**
   * constructor
   * 
   * @param configSessionManager ConfigSession Manager 
   */
  public SetTraceInputLevel(ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }
	
	/**
	 * Executes the command to set the trace input level
	 * 
	 * @param String configSessionId - session id 
	 * @param Integer level - used for setting Trace level
	 * @throws IpcCommandException exception
	 */
  public void executeCommand(String configSessionId, Integer level) throws IpcCommandException
  {
    try 
    {
      final String subLocation = compSetTraceInputLevel + " executeCommand{..}";      
      logging.entering(subLocation);

      
      KBOManager kboManager = getKBOManager(configSessionId);
      if(!DataUtil.isNullorEmpty(kboManager))
      {
        kboManager.resetDelta();
        // The Integer is passed on as given, without range or null checks here.
        kboManager.setTraceInputLevel(level);
      }       
    }

    catch (VirtualMachineError vme)
    {
      // Rethrown unchanged so that the catch-all for Throwable below does not wrap fatal JVM
      // errors.
      throw vme;
    }
    catch (ThreadDeath td)
    {
      // ThreadDeath must propagate for thread stop to complete, so it is also kept out of the wrap
      // below.
      throw td;
    }
    catch (Throwable throwable)
    {
      // Every other throwable is wrapped, both checked and unchecked, and the original is kept as
      // the cause.
      throw new IpcCommandException("SetTraceInputLevel caught an exception",throwable);
    }
  }
  
} // end class  SetTraceInputLevel
