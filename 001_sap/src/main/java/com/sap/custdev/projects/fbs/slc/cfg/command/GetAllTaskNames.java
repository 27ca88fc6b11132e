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

/**
 * Returns the list of all the tasks in the given configId
 */
public class GetAllTaskNames extends SCECommand {

    private static String compGetAllTaskNames = GetAllTaskNames.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetAllTaskNames);

    /**
     * Constructor for command
     * 
     * @param configSessionManager
     *            - Instance of ConfigSessionManager
     */
    public GetAllTaskNames(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    /**
     * This method fetches all the task names for every config
     * in a configuration container.
     *
     * @param configSessionID
     * @param configID
     * @return
     * @throws IpcCommandException
     */
    public List<IConfigTasksData> executeCommand(String configSessionID, String configID) throws IpcCommandException {
        try {
            String subLocation = compGetAllTaskNames + " executeCommand{..}";
            logging.entering(subLocation);
            KBOManager kboManager = configSessionManager.getKBOManager(configSessionID);
            checkIfKboManagerNull(kboManager, logging, configSessionID);
            List<IConfigTasksData> taskDataList = null;
            // An empty configID means every configuration in the container. Otherwise it means the
            // given configuration's subconfigurations plus the configuration itself.
            if (DataUtil.isNullorEmpty(configID)) {
                /*
                 * Get all the configs in the configuration container
                 */
                Config[] allConfigs = kboManager.getAllConfigs();
                taskDataList = getAllTasksForConfigs(Arrays.asList(allConfigs), kboManager, taskDataList);
            } else {
                Config config = kboManager.getConfig(configID);
                if (config != null) {
                    // Subconfigurations are added first, so the given configuration is always the
                    // last entry.
                    List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(config, null);
                    taskDataList = getAllTasksForConfigs(listOfSubConfigs, kboManager, taskDataList);
                }
                if (null == taskDataList) {
                    // Guarantees a list here, so an unknown configID returns an empty list. An
                    // empty container in the branch above returns null.
                    taskDataList = new ArrayList<IConfigTasksData>();
                }
                /*
                 * Add the main config to the taskDataList also
                 */
                taskDataList = getAllTasksForConfig(config, kboManager, taskDataList);
            }
            return taskDataList;
        } catch (VirtualMachineError vme) {
            throw vme; // re-throw the unrecoverable error
        } catch (ThreadDeath td) {
            throw td; // re-throw the unrecoverable error
        } catch (Throwable throwable) {
            throw new IpcCommandException("GetAllTaskNames caught an exception", throwable);
        }
    }

    /**
     * The method fetches all the tasks for a list of configs in a configuration
     * container.
     *
     * @param allConfigs
     * @param kboMgr
     * @param taskDataList
     * @return
     */
    private List<IConfigTasksData> getAllTasksForConfigs(List<Config> allConfigs, KBOManager kboMgr, List<IConfigTasksData> taskDataList) {
        // Null or empty input returns null, not the passed list.
        if (DataUtil.isNullorEmpty(allConfigs)) {
            return null;
        }
        for (Config config : allConfigs) {
            taskDataList = getAllTasksForConfig(config, kboMgr, taskDataList);
        }
        return taskDataList;
    }

    /**
     * This method fetches all the tasks in a config.
     *
     * @param config
     * @param kboMgr
     * @param taskDataList
     * @return
     */
    private List<IConfigTasksData> getAllTasksForConfig(Config config, KBOManager kboMgr, List<IConfigTasksData> taskDataList) {
        if (null != config) {
            final configuration cfg = config.getSceConfig();
            final KnowledgeBase kbInUse = config.getKnowledgeBase();
            // One entry is added per configuration even when it has no tasks; task names stay
            // unset when the engine returns null.
            final ConfigTasksData taskData = new ConfigTasksData(kboMgr.getConfigName(config), kbInUse.getKbName(),
                    kbInUse.getVersion());
            final ArrayList<kbrti_pms_task> allTasks = cfg.cfg_get_all_tasks();
            if (null != allTasks) {
                final List<String> allTaskNames = new ArrayList<String>(allTasks.size());
                // Names keep the order in which the engine returns the tasks.
                for (int index = 0; index < allTasks.size(); index++) {
                    allTaskNames.add(allTasks.get(index).expl_get_text());
                }
                taskData.setAllTaskNames(allTaskNames);
            }
            if (null == taskDataList) {
                taskDataList = new ArrayList<IConfigTasksData>();
            }
            taskDataList.add(taskData);
        }
        return taskDataList;
    }
}
