package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders condition records found for multi-valued attributes by the order of the values of the
 * bindings: first by the position of the record's value in the values of the first binding,
 * then of the second, and so on. A value that is not among the binding's values goes last.
 */
public final class ConditionRecordSorter {

    private ConditionRecordSorter() {
    }

    /**
     * @param records the IConditionRecords
     * @param bindings the bindings in the order of their priority
     * @return the records, sorted; records of equal rank keep their order
     */
    public static IConditionRecord[] sort(List records, final ITableAttributeBinding[] bindings) {
        IConditionRecord[] sorted = (IConditionRecord[]) records.toArray(new IConditionRecord[records.size()]);
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                IConditionRecord record1 = (IConditionRecord) o1;
                IConditionRecord record2 = (IConditionRecord) o2;
                for (int i = 0; i < bindings.length; i++) {
                    if (bindings[i] == null) {
                        continue;
                    }
                    int rank1 = rank(bindings[i], record1.getVariableKeyValue(bindings[i].getName()));
                    int rank2 = rank(bindings[i], record2.getVariableKeyValue(bindings[i].getName()));
                    if (rank1 != rank2) {
                        return rank1 < rank2 ? -1 : 1;
                    }
                }
                return 0;
            }
        });
        return sorted;
    }

    private static int rank(ITableAttributeBinding binding, String value) {
        String[] values = binding.getValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return values.length;
    }
}
