package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.bo.Task;
import com.sap.spe.condmgnt.customizing.dao.TaskDAO;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder for the tasks of the usages.
 */
public class TaskBuilder extends BuilderAdapter {

    protected static final String BUILDER_ID = "TA";

    protected static final String TASKS = "AL";

    protected static final String DESCRIPTIONS = "DE";

    /**
     * Key layout: keyParts[1] is the usage, [2] the object type, [3] the usage of the tasks and
     * [4] the language of the descriptions.
     */
    @Override
    public Object create(String[] keyParts) {
        String usage = keyParts[1];
        String objectType = keyParts[2];
        TaskDAO dao = (TaskDAO) DAOManager.get().getDAO(usage, this);
        if (objectType.equals(TASKS)) {
            Map tasks = new LinkedHashMap();
            for (Iterator iter = dao.getTaskNames(keyParts[3]).iterator(); iter.hasNext();) {
                String name = (String) iter.next();
                tasks.put(name, new Task(keyParts[3], name));
            }
            return tasks;
        } else if (objectType.equals(DESCRIPTIONS)) {
            return dao.getDescriptions(keyParts[3], keyParts[4]);
        }
        return null;
    }
}
