package com.sap.custdev.projects.fbs.slc.util;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Arithmetic on user domain scores and the grouping of facts by the user inputs they depend on.
 * NEGATIVE_ONE (not calculated) and ZERO (no score) do not take part in LCM and GCD: the other
 * operand is the result. A score that is negative because the loader restored it keeps its sign.
 */
public final class UserDomainUtil {

	private UserDomainUtil() {
	}

	/**
	 * The facts that depend on one user input, i.e. whose scores are multiples of its prime; the
	 * group of ONE holds the facts that depend on none.
	 */
	public static class UDSGroup {

		private final UdsNumber udsNumber;

		/** null until the first member is added */
		private Set<IUdsAwareObject> members;

		public UDSGroup(UdsNumber udsNumber) {
			this.udsNumber = udsNumber;
		}

		public UdsNumber getUdsNumber() {
			return udsNumber;
		}

		/**
		 * Returns the members in the order they were added, or null if the group has none.
		 */
		public Set<IUdsAwareObject> getMembers() {
			return members;
		}

		public void addToGroup(IUdsAwareObject member) {
			if (members == null) {
				members = new LinkedHashSet<IUdsAwareObject>();
			}
			members.add(member);
		}

		public boolean isMember(IUdsAwareObject object) {
			return members != null && members.contains(object);
		}
	}

	/**
	 * The least common multiple of the two scores, e.g. 6 and 10 give 30. The result is negative
	 * if a score is.
	 */
	public static UdsNumber LCM(UdsNumber first, UdsNumber second) {
		if (!takesPart(first)) {
			return second;
		}
		if (!takesPart(second)) {
			return first;
		}
		BigInteger a = first.toBigInteger().abs();
		BigInteger b = second.toBigInteger().abs();
		BigInteger lcm = a.divide(a.gcd(b)).multiply(b);
		return UdsNumber.valueOf(first.signum() < 0 || second.signum() < 0 ? lcm.negate() : lcm);
	}

	/**
	 * The greatest common divisor of the two scores, e.g. 6 and 10 give 2. The result is negative
	 * only if both scores are.
	 */
	public static UdsNumber GCD(UdsNumber first, UdsNumber second) {
		if (!takesPart(first)) {
			return second;
		}
		if (!takesPart(second)) {
			return first;
		}
		BigInteger gcd = first.toBigInteger().abs().gcd(second.toBigInteger().abs());
		return UdsNumber.valueOf(first.signum() < 0 && second.signum() < 0 ? gcd.negate() : gcd);
	}

	/**
	 * The remainder of the magnitude of the score divided by the magnitude of the divisor, e.g. 10
	 * and 3 give 1; ZERO means the score is a multiple of the divisor. A zero divisor leaves the
	 * score as it is.
	 */
	public static UdsNumber MOD(UdsNumber number, UdsNumber divisor) {
		if (divisor.signum() == 0) {
			return number;
		}
		return UdsNumber.valueOf(number.toBigInteger().abs().mod(divisor.toBigInteger().abs()));
	}

	/**
	 * Ranks two scores: the one with more prime factors in use ranks higher; with as many, the one
	 * with the higher largest prime factor; then the larger score. Returns -1, 0 or 1 as the first
	 * ranks lower than, equal to or higher than the second.
	 */
	public static int comparePrimeFactorsForUdsNumbers(IUdsAwareObject first, IUdsAwareObject second,
			IPrimeNumberService primeNumberService) {
		Set<UdsNumber> firstFactors = factorsInUse(first.getUdsNumber(), primeNumberService);
		Set<UdsNumber> secondFactors = factorsInUse(second.getUdsNumber(), primeNumberService);
		if (firstFactors.size() != secondFactors.size()) {
			return firstFactors.size() > secondFactors.size() ? 1 : -1;
		}
		int result = 0;
		if (!firstFactors.isEmpty()) {
			result = largest(firstFactors).compareTo(largest(secondFactors));
		}
		if (result == 0) {
			result = first.getUdsNumber().toBigInteger().abs().compareTo(second.getUdsNumber().toBigInteger().abs());
		}
		return Integer.signum(result);
	}

	/**
	 * Adds the fact to the groups of the primes in use that divide its score but not the score of
	 * the existence fact of its instance (those every fact of the instance depends on); a fact
	 * without such a prime goes to the group of ONE. The map is created if it is null and
	 * returned.
	 */
	public static Map<UdsNumber, UDSGroup> createOrAddToUdsGroups(IUdsAwareObject fact,
			Map<UdsNumber, UDSGroup> groups, Set<UdsNumber> primesInUse, UdsNumber existFactUdsNumber) {
		if (groups == null) {
			groups = new HashMap<UdsNumber, UDSGroup>();
		}
		UdsNumber factUds = fact.getUdsNumber();
		boolean grouped = false;
		if (factUds != null && takesPart(factUds) && primesInUse != null) {
			for (UdsNumber prime : primesInUse) {
				if (!MOD(factUds, prime).equals(UdsNumber.ZERO)) {
					continue;
				}
				if (existFactUdsNumber != null && takesPart(existFactUdsNumber)
						&& MOD(existFactUdsNumber, prime).equals(UdsNumber.ZERO)) {
					continue;
				}
				addToGroup(groups, prime, fact);
				grouped = true;
			}
		}
		if (!grouped) {
			addToGroup(groups, UdsNumber.ONE, fact);
		}
		return groups;
	}

	private static void addToGroup(Map<UdsNumber, UDSGroup> groups, UdsNumber key, IUdsAwareObject fact) {
		UDSGroup group = groups.get(key);
		if (group == null) {
			group = new UDSGroup(key);
			groups.put(key, group);
		}
		group.addToGroup(fact);
	}

	private static boolean takesPart(UdsNumber number) {
		return number != null && number != UdsNumber.NEGATIVE_ONE && number.signum() != 0;
	}

	private static Set<UdsNumber> factorsInUse(UdsNumber number, IPrimeNumberService primeNumberService) {
		Set<UdsNumber> factors = number.getPrimeFactors();
		if (primeNumberService != null) {
			factors.retainAll(primeNumberService.currentSetOfPrimeNumbersInUse());
		}
		return factors;
	}

	private static UdsNumber largest(Set<UdsNumber> factors) {
		UdsNumber largest = null;
		for (UdsNumber factor : factors) {
			if (largest == null || factor.compareTo(largest) > 0) {
				largest = factor;
			}
		}
		return largest;
	}
}
