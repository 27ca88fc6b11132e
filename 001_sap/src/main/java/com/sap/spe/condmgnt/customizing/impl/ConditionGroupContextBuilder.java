package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.dao.ConditionGroupContextDAO;

/**
 * Builder for the condition groups of the contexts.
 */
public class ConditionGroupContextBuilder extends BuilderAdapter {

    protected static final String BUILDER_ID = "GC";

    /**
     * Key layout: keyParts[1] is the usage and [2] the context.
     */
    @Override
    public Object create(String[] keyParts) {
        ConditionGroupContextDAO dao = (ConditionGroupContextDAO) DAOManager.get().getDAO(keyParts[1], this);
        return dao.getGroupname(keyParts[2]);
    }
}
