package com.sap.custdev.projects.fbs.slc.util;

import java.util.Set;

/**
 * An object of the truth maintenance that carries a user domain score.
 */
public interface IUdsAwareObject {

	UdsNumber getUdsNumber();

	/**
	 * Returns the prime factors of the score.
	 */
	Set<UdsNumber> getFactorsOfUdsNumber();

	/**
	 * Compares the scores: -1 if this one ranks lower than the other, 1 if higher, 0 if equal.
	 */
	int compareTo(IUdsAwareObject udsObject, IPrimeNumberService primeNumberService);
}
