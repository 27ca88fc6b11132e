package com.sap.custdev.projects.fbs.slc.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Set;
import java.util.TreeSet;

/**
 * The user domain score of a fact, trigger or justification: the product of the prime numbers of
 * the user inputs it depends on. ONE stands for no user input, ZERO for no score, NEGATIVE_ONE for
 * a score not calculated yet; a negative product is a score restored by the loader that is not
 * confirmed yet. The values -1, 0 and 1 are always the constants, so they may be compared by
 * reference.
 */
public final class UdsNumber implements Comparable<UdsNumber>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final UdsNumber ZERO = new UdsNumber(BigInteger.ZERO);

	public static final UdsNumber ONE = new UdsNumber(BigInteger.ONE);

	public static final UdsNumber NEGATIVE_ONE = new UdsNumber(BigInteger.ONE.negate());

	private final BigInteger value;

	private UdsNumber(BigInteger value) {
		this.value = value;
	}

	private Object readResolve() {
		return valueOf(value);
	}

	/**
	 * Returns the number of the given value; -1, 0 and 1 give the constants.
	 */
	public static UdsNumber valueOf(BigInteger value) {
		if (value.equals(BigInteger.ZERO)) {
			return ZERO;
		}
		if (value.equals(BigInteger.ONE)) {
			return ONE;
		}
		if (value.equals(NEGATIVE_ONE.value)) {
			return NEGATIVE_ONE;
		}
		return new UdsNumber(value);
	}

	public static UdsNumber valueOf(long value) {
		return valueOf(BigInteger.valueOf(value));
	}

	BigInteger toBigInteger() {
		return value;
	}

	/**
	 * -1, 0 or 1 as the number is negative, zero or positive.
	 */
	public int signum() {
		return value.signum();
	}

	public UdsNumber negate() {
		return valueOf(value.negate());
	}

	/**
	 * Returns the distinct prime factors of the magnitude of the number, in ascending order; none
	 * for -1, 0 and 1.
	 */
	public Set<UdsNumber> getPrimeFactors() {
		Set<UdsNumber> factors = new TreeSet<UdsNumber>();
		BigInteger rest = value.abs();
		if (rest.compareTo(BigInteger.ONE) <= 0) {
			return factors;
		}
		BigInteger divisor = BigInteger.valueOf(2);
		while (divisor.multiply(divisor).compareTo(rest) <= 0) {
			if (rest.mod(divisor).signum() == 0) {
				factors.add(valueOf(divisor));
				do {
					rest = rest.divide(divisor);
				} while (rest.mod(divisor).signum() == 0);
			}
			divisor = divisor.add(BigInteger.ONE);
		}
		if (rest.compareTo(BigInteger.ONE) > 0) {
			factors.add(valueOf(rest));
		}
		return factors;
	}

	public int compareTo(UdsNumber other) {
		return value.compareTo(other.value);
	}

	public boolean equals(Object obj) {
		return obj instanceof UdsNumber && value.equals(((UdsNumber) obj).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value.toString();
	}
}
