package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * An application of the condition technique, such as sales, with its description.
 */
public interface IApplication extends Serializable {

    String getName();

    String getDescription();
}
