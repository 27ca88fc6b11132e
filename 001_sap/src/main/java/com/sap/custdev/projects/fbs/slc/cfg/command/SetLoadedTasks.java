/*
 * Sets the loaded task names on the engine configurations of one session and returns the delta
 * that these changes produce. The session's KBO manager has its delta reset and remote delta-bean
 * population switched on first. Each task entry whose names are not null then pushes those names
 * to the configuration it names. A null or empty list instead gives every configuration of the
 * manager an empty task array. Population is then switched off and the delta bean is returned, and
 * an InvalidTaskException is turned into an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigTasksData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.configuration;
import com.sap.sce.front.base.Config;

import java.util.List;

public class SetLoadedTasks extends SCECommand
{
  /**
   * The class name serves three purposes: the logging component, the monitoring key and the prefix
   * of subLocation.
   */
  private static String compSetLoadedTasks = SetLoadedTasks.class.getName();
  
  private static final ILoggingHandle logging = 
    LoggingServiceFactory.getLoggingHandle(compSetLoadedTasks);
  
  /**
   * constructor
   * 
   * @param configSessionManager ConfigSession Manager 
   */
  public SetLoadedTasks(ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }
	
  /**
   * Executes the command SetLoadedTasks
   *
   * Method  :  executeCommand
   * 
   * @param String  configSessionID - session id 
   * @param List<IConfigTasksData> taskDataList - loaded task names per config
   * @return IDeltabean 
   * @throws IpcCommandException exception
   */
  public IDeltaBean executeCommand(String configSessionID,
      List<IConfigTasksData> taskDataList) throws IpcCommandException
  {
    IDeltaBean returnvalue = null;
    
    startMonitoring(compSetLoadedTasks);
    try
    {
      final String subLocation = compSetLoadedTasks + " executeCommand{..}";
      logging.entering(subLocation);
      
      KBOManager kboManager = getKBOManager(configSessionID);
      checkIfKboManagerNull(kboManager, logging,configSessionID);
      if(!DataUtil.isNullorEmpty(kboManager))
      {
        // The delta is cleared before population is switched on, so the bean read at the end holds
        // the changes made by this call.
        kboManager.resetDelta();
        kboManager.activateRemoteDeltaBeanPopulation();
      }
      
      
      if (!DataUtil.isNullorEmpty(taskDataList))
      {
        for (IConfigTasksData taskData : taskDataList)
        {
          // Entries with null names are skipped, and their configuration keeps its current tasks.
          // An empty name list is still applied, and it clears them.
          if(null != taskData.getLoadedTaskNames())
          {
            final Config config = kboManager.getConfig(taskData.getConfigName());
            final configuration cfg = config.getSceConfig();
            // Two names such as "A" and "B" become a String[2] holding them in list order.
            cfg.cfg_set_loaded_tasks(taskData.getLoadedTaskNames().toArray(new String[0]));
          }
        } // end for each config
      }
      else
      {
        // Reached when the list is null or has no entries. Every configuration then gets an empty
        // task array.
        Config[] allConfigs = kboManager.getAllConfigs();
        for (Config config : allConfigs)
        {
          final configuration cfg = config.getSceConfig();
          cfg.cfg_set_loaded_tasks(new String[0]);
        } // end for each config
      }
      
      logging.exiting(subLocation);
      if(!DataUtil.isNullorEmpty(kboManager))
      {
        kboManager.deactivateRemoteDeltaBeanPopulation();
      	returnvalue = kboManager.getDeltaBean();	
      }
    }
    catch (InvalidTaskException e)
    {
    	// The message is built from the exception's key and arguments, and the original exception
    	// is kept as the cause.
    	String msg = formMessage(e.getMessageKey(),e.getArguments());
    	throw new IpcCommandException(msg,e);
    }
    finally
    {
      // Runs on every exit, including the rethrow above, so that each startMonitoring is matched.
      endMonitoring(compSetLoadedTasks);
    }
    
    return returnvalue;
  } // end executeCommand
} // end class SetLoadedTasks
