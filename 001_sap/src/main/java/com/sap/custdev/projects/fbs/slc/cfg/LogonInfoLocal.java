package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.vmc.runtime.info.AbapDateFormat;
import com.sap.vmc.runtime.info.LocaleSettings;
import com.sap.vmc.runtime.info.Logon;

import java.text.NumberFormat;

public class LogonInfoLocal implements Logon {

    /**
     * Static, so it is shared by every instance. The constructor sets it to "000" only when
     * no value has been set yet, so an earlier setClient value is kept.
     */
    private static String client;

    public LogonInfoLocal() {
        super();
        if (client == null) {
            client = "000";
        }
    }
    
    public static void setClient(String client){
    	LogonInfoLocal.client = client;
    }
    
    public String getClient() {
        return client;
    }

    public LocaleSettings getLocaleSettings() {
        return new LocaleSettings() {

            public AbapDateFormat getDateFormat() {
                return null;
            }

            public String getISOLanguage() {
                return null;
            }

            // The language is fixed to "E". The formats and the ISO language are null, so callers
            // must handle null.
            public String getLanguage() {
                return "E";
            }

            public NumberFormat getNumberFormat() {
                return null;
            }

            public AbapDateFormat getTimeFormat() {
                return null;
            }

            public NumberFormat getScientificNumberFormat() {
                return null;
            }

        }; 

    }

    @Override
    public String getUsername() {
        // No user name is available; this always returns null.
        return null;
    }
}
