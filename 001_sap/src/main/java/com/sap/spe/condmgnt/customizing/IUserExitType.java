package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A type of user exits, such as requirements: its name and the adapter class its formulas
 * extend.
 */
public interface IUserExitType extends Serializable {

    String getName();

    String getAdapterName();
}
