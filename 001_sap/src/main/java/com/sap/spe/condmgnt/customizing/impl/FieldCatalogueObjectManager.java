package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionTechniqueField;
import com.sap.spe.condmgnt.customizing.IUsageField;

import java.util.Map;

/**
 * FieldCatalogueObjectManager retrieves the fields of the applications and usages and the fields
 * of the condition technique from the cache, where the {@link FieldCatalogueBuilder} creates them.
 */
public class FieldCatalogueObjectManager extends ConditionObjectManager {

    public FieldCatalogueObjectManager(String usage) {
        super(usage);
    }

    private Map getFields(String objectType, String owner) {
        String key = owner == null ? Key.create(FieldCatalogueBuilder.BUILDER_ID, usage, objectType)
                : Key.create(FieldCatalogueBuilder.BUILDER_ID, usage, objectType, owner);
        return (Map) cacheFacade.get(key, false);
    }

    /**
     * @return the field, or null if the application has no field of this name
     */
    public IApplicationField createApplicationField(String application, String name) {
        return (IApplicationField) getFields(FieldCatalogueBuilder.APPLICATION_FIELDS, application).get(name);
    }

    public IApplicationField[] createApplicationFields(String application) {
        Map fields = getFields(FieldCatalogueBuilder.APPLICATION_FIELDS, application);
        return (IApplicationField[]) fields.values().toArray(new IApplicationField[fields.size()]);
    }

    /**
     * @return the field, or null if the usage has no field of this name
     */
    public IUsageField createUsageField(String usageName, String name) {
        return (IUsageField) getFields(FieldCatalogueBuilder.USAGE_FIELDS, usageName).get(name);
    }

    public IUsageField[] createUsageFields(String usageName) {
        Map fields = getFields(FieldCatalogueBuilder.USAGE_FIELDS, usageName);
        return (IUsageField[]) fields.values().toArray(new IUsageField[fields.size()]);
    }

    /**
     * @return the field, or null if there is no field of this name
     */
    public IConditionTechniqueField createConditionTechniqueField(String usageName, String name) {
        return (IConditionTechniqueField) getFields(FieldCatalogueBuilder.CONDITION_TECHNIQUE_FIELDS, null).get(name);
    }

    public IConditionTechniqueField[] createConditionTechniqueFields(String usageName) {
        Map fields = getFields(FieldCatalogueBuilder.CONDITION_TECHNIQUE_FIELDS, null);
        return (IConditionTechniqueField[]) fields.values().toArray(new IConditionTechniqueField[fields.size()]);
    }
}
