package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.pricing.customizing.dao.CopyTypeDAO;
import com.sap.spe.pricing.customizing.to.CopyTypeTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the copy types of a usage, for {@link CopyTypeObjectManager}: keys[1] is the usage and
 * keys[2] the object type, "CT" for the map from name to {@link CopyType}, "DE" for the map from
 * name to description in the language keys[3].
 */
public class CopyTypeBuilder extends BuilderAdapter {

    static final String BUILDER_ID = "PC";

    static final String COPY_TYPES = "CT";

    static final String DESCRIPTIONS = "DE";

    public Object create(String[] keys) {
        String usage = keys[1];
        String objectType = keys[2];
        CopyTypeDAO dao = (CopyTypeDAO) DAOManager.get().getDAO(usage, this);
        if (COPY_TYPES.equals(objectType)) {
            List copyTypeTOs = dao.getCopyTypes();
            Map copyTypes = new HashMap(copyTypeTOs.size());
            for (Iterator iter = copyTypeTOs.iterator(); iter.hasNext();) {
                CopyTypeTO copyTypeTO = (CopyTypeTO) iter.next();
                copyTypes.put(copyTypeTO.name, new CopyType(copyTypeTO));
            }
            return copyTypes;
        } else if (DESCRIPTIONS.equals(objectType)) {
            return dao.getDescriptions(keys[3]);
        }
        return null;
    }
}
