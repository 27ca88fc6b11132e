/*
 * Immutable flag for whether exchange rates between two currencies are quoted indirectly.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.INotation;

import java.io.Serializable;

/**
 * The notation of the exchange rates between two currencies.
 */
public class Notation implements INotation, Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean indirect;

	public Notation(boolean indirect) {
		this.indirect = indirect;
	}

	/**
	 * Always the opposite of isIndirectNotation.
	 */
	public boolean isDirectNotation() {
		return !indirect;
	}

	public boolean isIndirectNotation() {
		return indirect;
	}
}
