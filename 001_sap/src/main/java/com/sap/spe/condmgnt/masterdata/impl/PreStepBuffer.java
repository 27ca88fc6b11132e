package com.sap.spe.condmgnt.masterdata.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Buffers the results of the pre-steps: whether any condition record exists for the header
 * values of an access at a timestamp. A key holds a map from timestamp to the result.
 */
public class PreStepBuffer extends MasterdataBuffer {

    private static PreStepBuffer INSTANCE;

    private PreStepBuffer() {
        super();
    }

    public static synchronized PreStepBuffer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PreStepBuffer();
        }
        return INSTANCE;
    }

    /**
     * @param keys the pre-step keys of an access
     * @param timestamp the timestamp of the access
     * @param usage the usage
     * @return whether a condition record may exist for one of the keys
     */
    public boolean get(List keys, String timestamp, String usage) {
        List keysForBuilder = new ArrayList(keys.size());
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Map container = getContainer(key);
            Boolean result = container == null ? null : (Boolean) container.get(timestamp);
            if (result == null) {
                keysForBuilder.add(key);
            } else if (result.booleanValue()) {
                return true;
            }
        }
        if (keysForBuilder.isEmpty()) {
            return false;
        }
        boolean found = getBuilder(usage).performPreStep(keysForBuilder, timestamp) != null;
        for (Iterator iter = keysForBuilder.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Map container = getContainer(key);
            if (container == null) {
                container = new HashMap(3);
            }
            container.put(timestamp, Boolean.valueOf(found));
            buffer(key, container);
        }
        return found;
    }

    private Map getContainer(String key) {
        try {
            return (Map) condRecordBuffer.get(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
