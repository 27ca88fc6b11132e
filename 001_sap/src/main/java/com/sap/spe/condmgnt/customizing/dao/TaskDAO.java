package com.sap.spe.condmgnt.customizing.dao;

import java.util.List;
import java.util.Map;

/**
 * Reads the tasks of the usages.
 */
public interface TaskDAO {

    /**
     * @return the names of the tasks of the usage
     */
    List getTaskNames(String usage);

    /**
     * @return the descriptions in the language by task name
     */
    Map getDescriptions(String usage, String language);
}
