/*
 * Reports the names of the engine tasks each configuration of a session has loaded, along with the
 * configuration name and the knowledge base name and version. With no configID it walks every
 * configuration the KBOManager holds. With a configID it walks that configuration's
 * subconfigurations and then the configuration itself. The two private helpers share one
 * accumulating list: each call may create it on first use and returns it, so every caller must
 * reassign the returned reference. Failures other than VM errors and ThreadDeath come back wrapped
 * in IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigTasksData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigTasksData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.configuration;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetLoadedTaskNames extends SCECommand {
		
		private static String compGetLoadedTaskNames = GetLoadedTaskNames.class.getName();
		private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetLoadedTaskNames);
	
		public GetLoadedTaskNames(ConfigSessionManager configSessionManager) {
			super(configSessionManager);			
		}
		
		
		public List<IConfigTasksData> executeCommand(String configSessionID, String configID) 
								throws IpcCommandException {			
	        
	        try {
	        	            
	        	String subLocation = compGetLoadedTaskNames + " executeCommand{..}";
				logging.entering(subLocation);			
			
				
				KBOManager kboManager = configSessionManager.getKBOManager(configSessionID);        
				
				checkIfKboManagerNull(kboManager, logging, configSessionID);
								
				List<IConfigTasksData> taskDataList = null;
				
				// A null or empty configID selects all configurations. The result is null when
				// DataUtil reports the configuration list empty, because the helper returns null
				// in that case.
				if (DataUtil.isNullorEmpty(configID)) {
					
					Config[] allConfigs = kboManager.getAllConfigs();
					
					taskDataList = getLoadedTasksForConfigs(Arrays.asList(allConfigs), kboManager, taskDataList);
					
				} else {
					
					// get configuration subtree
					Config config = kboManager.getConfig(configID);
					
					// An unknown configID leaves the list unset here. The list is then created
					// empty, and the null configuration adds nothing, so the caller gets an empty
					// list rather than null.
					if (config != null) {						
						 List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(config, null);		

						 taskDataList = getLoadedTasksForConfigs(listOfSubConfigs, kboManager, taskDataList);		
					}
					
					if (null == taskDataList) {
						
						taskDataList = new ArrayList<IConfigTasksData>();						
					}
					
					// The configuration itself is appended after its subconfigurations, so its
					// entry comes last in the result.
					taskDataList = getLoadedTasksForConfig(config, kboManager, taskDataList);
					
				}
			
				return taskDataList;
				
	        } catch (VirtualMachineError vme) {
	            throw vme;
	        } catch (ThreadDeath td) {
	            throw td;
	        } catch (Throwable throwable) {
	            throw new IpcCommandException(
	                "GetLoadedTaskNames caught an exception",
	                throwable);
	        }
			
		}		
	
	private List<IConfigTasksData> getLoadedTasksForConfigs(List<Config> allConfigs, 
															KBOManager kboMgr,
															List<IConfigTasksData> taskDataList) {
		 
		 // The incoming list is not returned in this case; the caller receives null instead.
		 if (DataUtil.isNullorEmpty(allConfigs)) {
			 return null;
		 }
		 
		 for (Config config : allConfigs) {			 
			 taskDataList = getLoadedTasksForConfig(config, kboMgr, taskDataList);
		 }
		
		return taskDataList;
	}
	
	private List<IConfigTasksData> getLoadedTasksForConfig(Config config, KBOManager kboMgr, List<IConfigTasksData> taskDataList) {
		
		if (null != config) {
						
				configuration cfg = config.getSceConfig();
				
				KnowledgeBase kbInUse = config.getKnowledgeBase();
				
				ConfigTasksData taskData = new ConfigTasksData(kboMgr.getConfigName(config), kbInUse.getKbName(), kbInUse.getVersion() );
				
				// Each loaded task contributes its explanation text from expl_get_text, in the
				// order the engine returns them. When the engine returns null, setLoadedTaskNames
				// is never called for this bean.
				ArrayList<kbrti_pms_task> loadedTasks = cfg.cfg_get_loaded_tasks();
				
				if (null != loadedTasks) {
				
					List<String> loadedTaskNames = new ArrayList<String>(loadedTasks.size());
					
					for (int index=0; index < loadedTasks.size(); index++){				
						loadedTaskNames.add(loadedTasks.get(index).expl_get_text());				
					}
									
					taskData.setLoadedTaskNames(loadedTaskNames);
					
				}
				
				// The list is created lazily on the first non-null configuration, so a null config
				// alone never creates it.
				if (null == taskDataList) {					
					taskDataList = new ArrayList<IConfigTasksData>();					
				}
				
				taskDataList.add(taskData);						
				
			}
		
		return taskDataList;
	}

}
