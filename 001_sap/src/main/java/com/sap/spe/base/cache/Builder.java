package com.sap.spe.base.cache;

import java.util.Map;
import java.util.Set;

/**
 * Creates the business objects of a cache region from their keys; registered by id in the
 * builder configuration of a functionality (see {@link BuilderManager}).
 */
public interface Builder {

    /**
     * Creates the business object of one key.
     * @param keyParts the parts of the key, as split by {@link Key#getKeys(String)}
     * @return the business object, or null if there is none
     */
    Object create(String[] keyParts);

    /**
     * Creates the business objects of several keys.
     * @param keys the keys, as built by {@link Key#create(Object...)}
     * @return the business objects by their keys; keys without an object are left out
     */
    Map create(Set keys);
}
