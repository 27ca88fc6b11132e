package com.sap.spe.base.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands the value lists of the key positions into all their combinations, each joined to one
 * cache key.
 */
public final class CartesianProduct {

    /** Separates the parts of the keys built here; the same as {@link Key#SEPARATOR}. */
    public static final char SEP = Key.SEPARATOR;

    private CartesianProduct() {
    }

    /**
     * Builds one key for each combination of the values of the positions, the first position
     * varying slowest. For example {{"A"}, {"1", "2"}} gives the keys of "A","1" and "A","2".
     * A position with no values gives no keys at all.
     *
     * @param values the values of each key position
     * @return the keys, as built by {@link Key#create(Object...)}
     */
    public static List calculate(String[][] values) {
        List<String> keys = new ArrayList<String>();
        if (values.length == 0) {
            return keys;
        }
        int[] index = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null || values[i].length == 0) {
                return keys;
            }
        }
        String[] parts = new String[values.length];
        while (true) {
            for (int i = 0; i < values.length; i++) {
                parts[i] = values[i][index[i]];
            }
            keys.add(Key.create((Object[]) parts));
            int position = values.length - 1;
            while (position >= 0) {
                index[position]++;
                if (index[position] < values[position].length) {
                    break;
                }
                index[position] = 0;
                position--;
            }
            if (position < 0) {
                return keys;
            }
        }
    }
}
