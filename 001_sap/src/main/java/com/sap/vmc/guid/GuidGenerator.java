package com.sap.vmc.guid;

import java.util.Locale;
import java.util.UUID;

/**
 * Creates globally unique ids as 32 hexadecimal digits in upper case, e.g.
 * "3F2504E04F8911D39A0C0305E82C3301".
 */
public final class GuidGenerator {

    private GuidGenerator() {
    }

    public static String getGuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
    }
}
