package com.sap.vmc.runtime.info;

import java.text.NumberFormat;

/**
 * The language and the formats of the logged-on user.
 */
public interface LocaleSettings {

    AbapDateFormat getDateFormat();

    AbapDateFormat getTimeFormat();

    /** The one-letter language key, e.g. "E". */
    String getLanguage();

    /** The ISO language code, e.g. "en". */
    String getISOLanguage();

    NumberFormat getNumberFormat();

    NumberFormat getScientificNumberFormat();
}
