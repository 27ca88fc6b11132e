package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Buffers condition records by their id. The key of a record is usage, "id", condition table,
 * application and record id, as the ConditionRecordObjectManager builds it.
 */
public class ConditionRecordIDBuffer extends MasterdataBuffer {

    private static ConditionRecordIDBuffer INSTANCE;

    private ConditionRecordIDBuffer() {
        super();
    }

    public static synchronized ConditionRecordIDBuffer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConditionRecordIDBuffer();
        }
        return INSTANCE;
    }

    /**
     * Returns the records of the keys; the ones not buffered are read through the builder and
     * buffered.
     *
     * @param keys the id keys
     * @param usage the usage
     * @return the records found, in the order of the keys
     */
    public List get(List keys, String usage) {
        List records = new ArrayList(keys.size());
        List keysForBuilder = new ArrayList();
        Map found = new HashMap();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Object record = null;
            try {
                record = condRecordBuffer.get(key);
            } catch (IllegalArgumentException e) {
                // not buffered
            }
            if (record instanceof ConditionRecord) {
                found.put(key, record);
            } else {
                keysForBuilder.add(key);
            }
        }
        if (keysForBuilder.size() > 0) {
            Map fromBuilder = getBuilder(usage).get(keysForBuilder);
            for (Iterator iter = keysForBuilder.iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                Object record = fromBuilder.get(key);
                if (record != null) {
                    buffer(key, record);
                    found.put(key, record);
                }
            }
        }
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Object record = found.get(iter.next());
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Buffers records read through other keys under their id keys.
     *
     * @param records the ConditionRecords
     */
    public void put(List records) {
        for (Iterator iter = records.iterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof ConditionRecord) {
                ConditionRecord record = (ConditionRecord) object;
                String key = Key.create(record.getUsage(), ConditionRecordObjectManager.REC_ID, record.getConditionTable().getNamePart(),
                        record.getApplication(), record.getId());
                buffer(key, record);
            }
        }
    }
}
