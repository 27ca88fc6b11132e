package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.INotation;
import com.sap.sxe.sys.SAPDate;

/**
 * Gives the notation of the exchange rates between two currencies. The conversion data holds no
 * notation of its own, so every pair is quoted in the direct notation, and an indirect quotation
 * shows only as the negative sign of a stored rate.
 */
public class NotationObjectManager {

	private static final INotation DIRECT = new Notation(false);

	public INotation getNotation(String fromCurrency, String toCurrency, SAPDate date) {
		return DIRECT;
	}
}
