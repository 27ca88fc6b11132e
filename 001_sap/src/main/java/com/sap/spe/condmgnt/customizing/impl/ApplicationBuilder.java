/*
 * Builds the cached application objects of a usage: create gets the usage's ApplicationDAO from
 * DAOManager and, by the object type in the key, returns either a map of Application objects by
 * name or the DAO's descriptions for a language.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.bo.Application;
import com.sap.spe.condmgnt.customizing.dao.ApplicationDAO;
import com.sap.spe.condmgnt.customizing.to.ApplicationTO;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder for the applications of a usage, read by the {@link ApplicationObjectManager}.
 */
public class ApplicationBuilder extends BuilderAdapter {

    /**
     * Prefix that marks the keys of this builder.
     */
    protected static final String BUILDER_ID = "AP";

    /**
     * Object type for the map of applications; it needs no language part.
     */
    protected static final String APPLICATIONS = "AL";

    /**
     * Object type for the descriptions; only this type reads keyParts[3].
     */
    protected static final String DESCRIPTIONS = "DE";

    /**
     * Key layout: keyParts[1] is the usage, [2] the object type and [3] the language of the
     * descriptions.
     */
    @Override
    public Object create(String[] keyParts) {
        String usage = keyParts[1];
        String objectType = keyParts[2];
        ApplicationDAO dao = (ApplicationDAO) DAOManager.get().getDAO(usage, this);
        if (objectType.equals(APPLICATIONS)) {
            Map applications = new LinkedHashMap();
            // The LinkedHashMap keeps the DAO's order; a repeated name keeps only the last
            // Application built for it.
            for (Iterator iter = dao.getApplications(usage).iterator(); iter.hasNext();) {
                ApplicationTO applicationTO = (ApplicationTO) iter.next();
                applications.put(applicationTO.name, new Application(applicationTO, usage));
            }
            return applications;
        } else if (objectType.equals(DESCRIPTIONS)) {
            return dao.getDescriptions(usage, keyParts[3]);
        }
        // Any other object type yields null.
        return null;
    }
}
