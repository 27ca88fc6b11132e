package com.sap.util.monitor.jarm;

/**
 * A JARM data recipient.
 */
public interface IJarmDataRecipient
{
}
