package com.sap.vmc.util;

import com.sap.vmc.guid.GuidGenerator;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Small helpers of the container.
 */
public final class Utility {

    private Utility() {
    }

    /** The time in milliseconds as "yyyy-MM-dd HH:mm:ss.SSS" in the default time zone. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }

    /** A new globally unique id of 32 hexadecimal digits. */
    public static String generateGuid() {
        return GuidGenerator.getGuid();
    }

    /** Adds the elements of the array to the collection; a null array adds nothing. */
    public static void toCollection(Object[] array, Collection collection) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            collection.add(array[i]);
        }
    }

    /**
     * Adds to result every element of from that is not in remove, e.g. remove {a}, from {a, b}
     * gives b.
     */
    public static void differenceSet(Collection remove, Collection from, Collection result) {
        for (Iterator it = from.iterator(); it.hasNext();) {
            Object element = it.next();
            if (!remove.contains(element)) {
                result.add(element);
            }
        }
    }
}
