package com.sap.spe.base.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the builders: a builder overrides {@link #create(String[])}; several keys are built
 * one after the other through it.
 */
public class BuilderAdapter implements Builder {

    /**
     * Creates the business object of one key; this adapter knows none.
     * @param keyParts the parts of the key
     * @return null
     */
    public Object create(String[] keyParts) {
        return null;
    }

    /**
     * Creates the business object of each key through {@link #create(String[])}.
     * @param keys the keys
     * @return the objects by key; keys whose object is null are left out
     */
    public Map create(Set keys) {
        Map objects = new HashMap(keys.size());
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Object object = create(Key.getKeys(key));
            if (object != null) {
                objects.put(key, object);
            }
        }
        return objects;
    }
}
