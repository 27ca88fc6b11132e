package com.sap.vmc.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

/**
 * Condenses the properties a component reports at its end over all its calls, and shows them.
 */
public interface ICompProperties {

    /** Adds the data of one call to the data condensed so far (null before the first call). */
    Serializable condenseData(Serializable dataSingle, Serializable dataCondensed);

    Properties getDataSingle(Serializable dataSingle);

    Properties getDataCondensed(Serializable dataCondensed);
}
