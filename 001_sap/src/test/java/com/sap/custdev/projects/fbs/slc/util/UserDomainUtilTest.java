/*
 * Checks UserDomainUtil's LCM, GCD and MOD on UdsNumber values, the prime factors of a number, the
 * ranking of facts by their prime factors, and the grouping of facts by prime. Each fact is an
 * anonymous IUdsAwareObject built from one number. Its factors are that number's prime factors,
 * and its compareTo goes through comparePrimeFactorsForUdsNumbers.
 */
package com.sap.custdev.projects.fbs.slc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UserDomainUtilTest
{
  private static UdsNumber n(long value)
  {
    return UdsNumber.valueOf(value);
  }

  private static IUdsAwareObject fact(final long uds)
  {
    return new IUdsAwareObject() {
      public UdsNumber getUdsNumber() { return n(uds); }
      public Set<UdsNumber> getFactorsOfUdsNumber() { return getUdsNumber().getPrimeFactors(); }
      public int compareTo(IUdsAwareObject other, IPrimeNumberService service) {
        return UserDomainUtil.comparePrimeFactorsForUdsNumbers(this, other, service);
      }
    };
  }

  @Test
  void arithmeticKeepsConstantsAndSigns()
  {
    assertEquals(n(30), UserDomainUtil.LCM(n(6), n(10)));
    // A negative argument gives a negative LCM: -6 and 10 give -30. The GCD of -1 and 6 is a
    // positive 6.
    assertEquals(n(-30), UserDomainUtil.LCM(n(-6), n(10)));
    assertEquals(n(2), UserDomainUtil.GCD(n(6), n(10)));
    assertEquals(n(6), UserDomainUtil.GCD(UdsNumber.NEGATIVE_ONE, n(6)));
    // A zero argument does not make the LCM zero: 5 and zero give 5.
    assertEquals(n(5), UserDomainUtil.LCM(n(5), UdsNumber.ZERO));
    // A zero remainder returns the shared ZERO constant itself, which is why assertSame is used.
    assertSame(UdsNumber.ZERO, UserDomainUtil.MOD(n(6), n(3)));
    assertEquals(n(1), UserDomainUtil.MOD(n(10), n(3)));
    // Prime factors ignore the sign and repeated factors: -60 is -1 × 2 × 2 × 3 × 5, which gives
    // the set {2, 3, 5}.
    assertEquals(new HashSet<UdsNumber>(Arrays.asList(n(2), n(3), n(5))), n(-60).getPrimeFactors());
  }

  @Test
  void moreFactorsInUseRankHigher()
  {
    IPrimeNumberService service = new PrimeNumberService();
    // Each call with null hands out the next unused prime, 2 first and then 3.
    UdsNumber two = service.getNextPrime(null);
    UdsNumber three = service.getNextPrime(null);
    assertEquals(n(2), two);
    assertEquals(n(3), three);
    // 6 has the two primes 2 and 3 and ranks above 3, which has one. Of 2 and 3, which both have
    // one factor, 2 ranks lower. Equal facts give 0.
    assertEquals(1, UserDomainUtil.comparePrimeFactorsForUdsNumbers(fact(6), fact(3), service));
    assertEquals(-1, UserDomainUtil.comparePrimeFactorsForUdsNumbers(fact(2), fact(3), service));
    assertEquals(0, UserDomainUtil.comparePrimeFactorsForUdsNumbers(fact(6), fact(6), service));
    // Releasing 2 makes it the next prime handed out again.
    service.releasePrime(two);
    assertEquals(n(2), service.getNextPrime(null));
  }

  @Test
  void factsAreGroupedByTheirOwnPrimes()
  {
    Set<UdsNumber> primes = new HashSet<UdsNumber>(Arrays.asList(n(2), n(3), n(5)));
    IUdsAwareObject userFact = fact(6);
    IUdsAwareObject plainFact = fact(5);
    // The first call passes null for the groups, so a new map is made; the second call adds to
    // that map.
    Map<UdsNumber, UserDomainUtil.UDSGroup> groups = UserDomainUtil.createOrAddToUdsGroups(userFact, null, primes, n(5));
    groups = UserDomainUtil.createOrAddToUdsGroups(plainFact, groups, primes, n(5));
    // fact 6 joins one group for each of its primes, 2 and 3.
    assertTrue(groups.get(n(2)).isMember(userFact));
    assertTrue(groups.get(n(3)).isMember(userFact));
    // fact 5 has only the prime 5, which is also the last argument. It lands in the group keyed
    // ONE, and no group keyed 5 is made.
    assertTrue(groups.get(UdsNumber.ONE).isMember(plainFact));
    assertNull(groups.get(n(5)));
  }
}
