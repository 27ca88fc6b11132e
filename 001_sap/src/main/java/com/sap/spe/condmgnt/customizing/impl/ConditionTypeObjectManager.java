package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

import java.util.Map;

/**
 * 
 * ConditionTypeObjectManager is used to retrieve all pricing customizing objects and to pass
 * these to the ConditionCustomizingEngine.
 *  
 */
public class ConditionTypeObjectManager extends ConditionObjectManager {

    /**
     * Constructor.
     * 
     * @param usage
     *            usage.
     */
    public ConditionTypeObjectManager(String usage) {
        super(usage);
    }

    /**
     * To create a condition type due to the application and the condition type name.
     * 
     * @param application -
     *            application
     * @param conditionTypeName -
     *            condition type name
     * @return condition type
     */
    public IConditionType createConditionType(String application, String conditionTypeName)
            throws ConditionInconsistentDBException {

        // create key
        String key = Key.create(ConditionTypeBuilder.BUILDER_ID, usage, ConditionTypeBuilder.CONDITION_TYPE,
                application, conditionTypeName);

        try {
            // Key order must match ConditionTypeBuilder.create, which reads the application from
            // keyParts[3] and the name from keyParts[4].
            return (IConditionType) cacheFacade.get(key, false);
        } catch (ConditionCacheException ex) {
            // The builder can only throw the unchecked ConditionCacheException. A nested
            // ConditionInconsistentDBException is rethrown unwrapped, so callers see the checked
            // exception this method declares.
            if (ex.getNestedException() instanceof ConditionInconsistentDBException) {
                throw (ConditionInconsistentDBException) ex.getNestedException();
            } else {
                throw ex;
            }
        }
    }

    /**
     * This method is used to get the names of all condition types of the application.
     * 
     * @param application -
     *            application
     * @return array of condition type names
     */
    private String[] createAllConditionTypeNames(String application) {

        // create key
        String key = Key.create(ConditionTypeBuilder.BUILDER_ID, usage, ConditionTypeBuilder.CONDITION_TYPE_NAMES,
                application);

        return (String[]) cacheFacade.get(key, false);
    }

    /**
     * This method returns all defined condition types.
     * 
     * @param application -
     *            application
     * @return conditiontypes
     */
    public IConditionType[] getAllConditionTypes(String application) throws ConditionInconsistentDBException {
        // One cache lookup per name. The first name that fails aborts the whole call, so no
        // partial array is returned.
        String names[] = createAllConditionTypeNames(application);

        IConditionType[] conditions = new IConditionType[names.length];

        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = createConditionType(application, names[i]);
        }

        return conditions;
    }

    /**
     * This method returns formatted descriptions.
     * 
     * @param application
     *            application.
     * @param conditionTypeName
     *            condition type name.
     * @return formatted description
     */
    public String getDescription(String application, String conditionTypeName) {

        // get current system language

        String language = SystemInfo.getActiveLanguage();

        // create key
        String key = Key.create(ConditionTypeBuilder.BUILDER_ID, usage, ConditionTypeBuilder.DESCRIPTIONS, application,
                language);

        // One description map is cached per application and active language. A name without a
        // description yields null.
        Map descriptions = (Map) cacheFacade.get(key, false);

        return (String) descriptions.get(conditionTypeName);
    }
}
