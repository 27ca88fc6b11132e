package com.sap.vmc.runtime.info;

import java.text.SimpleDateFormat;

/**
 * A date or time format of a user, given by its pattern, e.g. "MM/dd/yy" or "HH:mm:ss".
 */
public class AbapDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public AbapDateFormat(String pattern) {
        super(pattern);
    }
}
