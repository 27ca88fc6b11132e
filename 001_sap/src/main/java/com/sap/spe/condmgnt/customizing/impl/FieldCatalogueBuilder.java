/*
 * Builds cached field maps for one usage: create gets the usage's DAO from DAOManager, picks one
 * of three DAO reads by the object type in the key, wraps each transfer object in the matching
 * field class and stores it under its name. Application and usage fields depend on keyParts[3];
 * condition technique fields ignore it.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.bo.ApplicationField;
import com.sap.spe.condmgnt.customizing.bo.ConditionTechniqueField;
import com.sap.spe.condmgnt.customizing.bo.UsageField;
import com.sap.spe.condmgnt.customizing.dao.FieldCatalogueDAO;
import com.sap.spe.condmgnt.customizing.to.ApplicationFieldTO;
import com.sap.spe.condmgnt.customizing.to.ConditionTechniqueFieldTO;
import com.sap.spe.condmgnt.customizing.to.UsageFieldTO;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for the fields of the field catalogue; each request gives a map of the fields by name,
 * in the order the catalogue delivers them.
 */
public class FieldCatalogueBuilder extends BuilderAdapter {

    /**
     * Prefix that marks the keys of this builder.
     */
    protected static final String BUILDER_ID = "FC";

    /**
     * Object type for the fields of the application named in keyParts[3].
     */
    protected static final String APPLICATION_FIELDS = "AF";

    /**
     * Object type for the fields of the usage named in keyParts[3].
     */
    protected static final String USAGE_FIELDS = "UF";

    /**
     * Object type for the condition technique fields, read without an owner, so the key needs no
     * fourth part.
     */
    protected static final String CONDITION_TECHNIQUE_FIELDS = "CF";

    /**
     * Key layout: keyParts[1] is the usage, [2] the object type and [3] the application or usage
     * the fields belong to.
     */
    @Override
    public Object create(String[] keyParts) {
        String usage = keyParts[1];
        String objectType = keyParts[2];
        FieldCatalogueDAO dao = (FieldCatalogueDAO) DAOManager.get().getDAO(usage, this);
        // The LinkedHashMap keeps the catalogue order; a name delivered twice keeps its first
        // position but holds the later field object.
        Map fields = new LinkedHashMap();
        if (objectType.equals(APPLICATION_FIELDS)) {
            for (Iterator iter = dao.getApplicationFields(keyParts[3]).iterator(); iter.hasNext();) {
                ApplicationFieldTO fieldTO = (ApplicationFieldTO) iter.next();
                fields.put(fieldTO.name, new ApplicationField(fieldTO));
            }
        } else if (objectType.equals(USAGE_FIELDS)) {
            for (Iterator iter = dao.getUsageFields(keyParts[3]).iterator(); iter.hasNext();) {
                UsageFieldTO fieldTO = (UsageFieldTO) iter.next();
                fields.put(fieldTO.name, new UsageField(fieldTO));
            }
        } else if (objectType.equals(CONDITION_TECHNIQUE_FIELDS)) {
            List fieldTOs = dao.getConditionTechniqueFields();
            for (Iterator iter = fieldTOs.iterator(); iter.hasNext();) {
                ConditionTechniqueFieldTO fieldTO = (ConditionTechniqueFieldTO) iter.next();
                fields.put(fieldTO.name, new ConditionTechniqueField(fieldTO));
            }
        } else {
            // An unknown object type gives null rather than an empty map, so the map created above
            // is dropped.
            return null;
        }
        return fields;
    }
}
