package com.sap.custdev.projects.fbs.slc.util;

import com.sap.sce.engine.ddb.ddbc_c_variable;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Hands out the primes 2, 3, 5, 7 ... in ascending order. A released prime is handed out again
 * before a new one, the smallest first, so that the scores stay small.
 */
public class PrimeNumberService implements IPrimeNumberService {

	/** the primes in use, in the order they were handed out, with their variables */
	private final Map<UdsNumber, ddbc_c_variable> primesInUse = new LinkedHashMap<UdsNumber, ddbc_c_variable>();

	/** released primes below the largest prime handed out so far */
	private final TreeSet<UdsNumber> releasedPrimes = new TreeSet<UdsNumber>();

	/** the largest prime handed out so far, or one if none */
	private BigInteger largestPrime = BigInteger.ONE;

	public synchronized UdsNumber getNextPrime(ddbc_c_variable variable) {
		UdsNumber prime;
		if (!releasedPrimes.isEmpty()) {
			prime = releasedPrimes.pollFirst();
		} else {
			largestPrime = largestPrime.nextProbablePrime();
			prime = UdsNumber.valueOf(largestPrime);
		}
		primesInUse.put(prime, variable);
		return prime;
	}

	public synchronized void releasePrime(UdsNumber prime) {
		if (prime != null && primesInUse.containsKey(prime)) {
			primesInUse.remove(prime);
			releasedPrimes.add(prime);
		}
	}

	public synchronized Set<UdsNumber> currentSetOfPrimeNumbersInUse() {
		return new HashSet<UdsNumber>(primesInUse.keySet());
	}

	public synchronized void clean() {
		primesInUse.clear();
		releasedPrimes.clear();
		largestPrime = BigInteger.ONE;
	}
}
