package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.ITask;
import com.sap.spe.condmgnt.customizing.IUsage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TaskObjectManager retrieves the tasks of the usages from the cache, where the
 * {@link TaskBuilder} creates them.
 */
public class TaskObjectManager extends ConditionObjectManager {

    public TaskObjectManager(String usage) {
        super(usage);
    }

    private Map getTasks(String usageName) {
        String key = Key.create(TaskBuilder.BUILDER_ID, usage, TaskBuilder.TASKS, usageName);
        return (Map) cacheFacade.get(key, false);
    }

    /**
     * @return the tasks of all usages
     */
    public ITask[] getAllTasks() {
        IUsage[] usages = new UsageObjectManager(usage).createAllUsages();
        List tasks = new ArrayList();
        for (int i = 0; i < usages.length; i++) {
            tasks.addAll(getTasks(usages[i].getName()).values());
        }
        return (ITask[]) tasks.toArray(new ITask[tasks.size()]);
    }

    public ITask[] getAllTasks(String usageName) {
        Map tasks = getTasks(usageName);
        return (ITask[]) tasks.values().toArray(new ITask[tasks.size()]);
    }

    /**
     * @return the task, or null if the usage has no task of this name
     */
    public ITask createTask(String usageName, String task) {
        return (ITask) getTasks(usageName).get(task);
    }

    public String getTaskDescription(String usageName, String task) {
        String key = Key.create(TaskBuilder.BUILDER_ID, usage, TaskBuilder.DESCRIPTIONS, usageName,
                SystemInfo.getActiveLanguage());
        Map descriptions = (Map) cacheFacade.get(key, false);
        return (String) descriptions.get(task);
    }
}
