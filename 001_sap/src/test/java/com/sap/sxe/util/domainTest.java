/*
 * Checks domain operations: intersection and inclusion on symbol domains, and membership in
 * numeric intervals after a value is deleted or when an interval is built from one value.
 */
package com.sap.sxe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.imp.symbol_value_imp;

import org.junit.jupiter.api.Test;

class domainTest
{
  private static symbol_domain symbols(String... names)
  {
    symbol_domain result = new symbol_domain();
    for (String name : names) {
      result.util_push(symbol_value_imp.get_symbol_value(name));
    }
    return result;
  }

  private static xnumeric_interval interval(int low, int lowType, int high, int highType)
  {
    return new xnumeric_interval(new xnumeric_bound(int_value_imp.get_int_value(low), lowType),
                                 new xnumeric_bound(int_value_imp.get_int_value(high), highType));
  }

  @Test
  void symbolDomainsIntersectAndAreOrderedByInclusion()
  {
    // The intersection keeps the shared symbols B and C and equals a domain built from just those
    // two.
    domain common = symbols("A", "B", "C").util_intersection(symbols("B", "C", "D"));
    assertEquals(symbols("B", "C"), common);
    // le means inclusion: the intersection lies within its operand and within the unconstrained
    // symbol domain, but not the other way round.
    assertTrue(common.le(symbols("A", "B", "C")));
    assertFalse(symbols("A", "B", "C").le(common));
    assertTrue(common.le(unconstrained_domain.C_UNCONSTRAINED_SYMBOL_DOMAIN));
    // A domain holding two values is not a singleton, so null comes back.
    assertNull(common.utilx_singleton_p());
  }

  @Test
  void deletingAValueSplitsAnInterval()
  {
    xnumeric_interval closed = interval(1, xnumeric_bound.C_INCLUSIVE, 10, xnumeric_bound.C_INCLUSIVE);
    assertEquals(3, closed.util_get_interval_type());
    // Removing 5 from [1, 10] splits it into pieces. 5 is gone, while 4 and the closed end 10 are
    // still members.
    domain rest = closed.util_delete(int_value_imp.get_int_value(5));
    assertFalse(rest.util_member_p(int_value_imp.get_int_value(5)));
    assertTrue(rest.util_member_p(int_value_imp.get_int_value(4)));
    assertTrue(rest.util_member_p(int_value_imp.get_int_value(10)));
    // The result is a sequence domain whose first piece is the lower interval, with 5 excluded.
    assertEquals("[1, 5)", ((xnumeric_interval) ((sequence_domain) rest).first()).toString());
  }

  @Test
  void singletonIntervalIsAValue()
  {
    xnumeric_interval single = xnumeric_interval.util_singleton_from_value(int_value_imp.get_int_value(7));
    assertEquals(1, single.util_get_interval_type());
    // For a one-value interval, utilx_singleton_p returns that value instead of null.
    assertEquals(int_value_imp.get_int_value(7), single.utilx_singleton_p());
    // 7 lies in (0, 7] because the upper bound is inclusive, so the singleton is included.
    assertTrue(single.le(interval(0, xnumeric_bound.C_EXCLUSIVE, 7, xnumeric_bound.C_INCLUSIVE)));
  }
}
