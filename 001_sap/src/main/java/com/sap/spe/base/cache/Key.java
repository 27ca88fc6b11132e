package com.sap.spe.base.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and splits the cache keys of the builders. A key is its parts joined by
 * {@link #SEPARATOR}; a null part is written as {@link #NULL_PART}, and a String array given as a
 * part adds each of its elements as a part of its own. Joining a key made here with further parts
 * gives the same key as making it from all parts at once.
 */
public final class Key {

    /** Separates the parts of a key; the same as {@link CartesianProduct#SEP}. */
    public static final char SEPARATOR = '\u001F';

    /** Stands for a null part. */
    public static final String NULL_PART = "\u0000";

    private Key() {
    }

    /**
     * Joins the given parts to one key.
     * @param parts strings or String arrays; the elements of an array are parts of their own
     * @return the key
     */
    public static String create(Object... parts) {
        StringBuilder buffer = new StringBuilder(64);
        boolean first = true;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof Object[]) {
                Object[] elements = (Object[]) parts[i];
                for (int j = 0; j < elements.length; j++) {
                    first = append(buffer, elements[j], first);
                }
            } else {
                first = append(buffer, parts[i], first);
            }
        }
        return buffer.toString();
    }

    private static boolean append(StringBuilder buffer, Object part, boolean first) {
        if (!first) {
            buffer.append(SEPARATOR);
        }
        buffer.append(part == null ? NULL_PART : part.toString());
        return false;
    }

    /**
     * Splits a key into its parts; parts written for null come back as null.
     * @param key the key
     * @return the parts, empty parts kept
     */
    public static String[] getKeys(String key) {
        List<String> parts = split(key);
        String[] keys = new String[parts.size()];
        for (int i = 0; i < keys.length; i++) {
            String part = parts.get(i);
            keys[i] = NULL_PART.equals(part) ? null : part;
        }
        return keys;
    }

    /**
     * Splits a key into its parts; parts written for null come back as empty strings.
     * @param key the key
     * @return the parts, none of them null
     */
    public static String[] getKeysWithoutNull(String key) {
        List<String> parts = split(key);
        String[] keys = new String[parts.size()];
        for (int i = 0; i < keys.length; i++) {
            String part = parts.get(i);
            keys[i] = NULL_PART.equals(part) ? "" : part;
        }
        return keys;
    }

    private static List<String> split(String key) {
        List<String> parts = new ArrayList<String>(8);
        int start = 0;
        int index = key.indexOf(SEPARATOR);
        while (index >= 0) {
            parts.add(key.substring(start, index));
            start = index + 1;
            index = key.indexOf(SEPARATOR, start);
        }
        parts.add(key.substring(start));
        return parts;
    }
}
