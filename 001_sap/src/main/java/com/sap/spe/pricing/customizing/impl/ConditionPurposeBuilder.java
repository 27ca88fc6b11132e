package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.pricing.customizing.dao.ConditionPurposeDAO;
import com.sap.spe.pricing.customizing.to.ConditionPurposeTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the condition purposes of an application: a map from the purpose name to the
 * {@link ConditionPurpose}.
 */
public class ConditionPurposeBuilder extends BuilderAdapter {

    static final String BUILDER_ID = "CP";

    /**
     * keys[1] is the usage and keys[2] the application.
     */
    public Object create(String[] keys) {
        String usage = keys[1];
        String application = keys[2];
        ConditionPurposeDAO dao = (ConditionPurposeDAO) DAOManager.get().getDAO(usage, this);
        List purposeTOs = dao.getConditionPurposes(application);
        Map purposes = new HashMap(purposeTOs.size());
        for (Iterator iter = purposeTOs.iterator(); iter.hasNext();) {
            ConditionPurposeTO purposeTO = (ConditionPurposeTO) iter.next();
            purposes.put(purposeTO.name, new ConditionPurpose(purposeTO));
        }
        return purposes;
    }
}
