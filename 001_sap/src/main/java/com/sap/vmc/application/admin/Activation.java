package com.sap.vmc.application.admin;

/**
 * An activation of an application in the container: the context the application's requests run
 * in.
 */
public interface Activation {

    String getId();
}
