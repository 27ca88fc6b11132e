package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * An object type that the checks of expiring currencies know.
 */
public class ExpiringCurrenciesObjectTypeTO implements Serializable {
	public String type;
}
