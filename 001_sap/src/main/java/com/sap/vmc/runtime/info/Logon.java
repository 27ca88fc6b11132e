package com.sap.vmc.runtime.info;

/**
 * Information about the logged-on user.
 */
public interface Logon {

    String getClient();

    LocaleSettings getLocaleSettings();

    String getUsername();
}
