package com.sap.custdev.projects.fbs.slc.util;

import com.sap.sce.engine.ddb.ddbc_c_variable;

import java.util.Set;

/**
 * Hands out the prime numbers of the user inputs of one configuration session. Each prime in use
 * belongs to one cstic variable until it is released.
 */
public interface IPrimeNumberService {

	/**
	 * Returns a prime that is not in use and marks it as used by the variable.
	 */
	UdsNumber getNextPrime(ddbc_c_variable variable);

	/**
	 * Hands the prime back, so that it can be given out again.
	 */
	void releasePrime(UdsNumber prime);

	/**
	 * Returns the primes in use.
	 */
	Set<UdsNumber> currentSetOfPrimeNumbersInUse();

	/**
	 * Releases all primes.
	 */
	void clean();
}
