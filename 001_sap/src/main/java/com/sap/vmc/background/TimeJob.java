package com.sap.vmc.background;

/**
 * A background job that is started at a time.
 */
public interface TimeJob extends Job {
}
