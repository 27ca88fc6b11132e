package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.pricing.customizing.dao.FixationGroupDAO;
import com.sap.spe.pricing.customizing.to.FixationGroupTO;

/**
 * Builds a fixation group: keys[1] is the usage, keys[2] the application and keys[3] the name of
 * the group.
 */
public class FixationGroupBuilder extends BuilderAdapter {

    static final String BUILDER_ID = "FG";

    public Object create(String[] keys) {
        String usage = keys[1];
        FixationGroupDAO dao = (FixationGroupDAO) DAOManager.get().getDAO(usage, this);
        FixationGroupTO fixationGroupTO = dao.getFixationGroup(keys[2], keys[3]);
        return fixationGroupTO == null ? null : new FixationGroup(fixationGroupTO);
    }
}
