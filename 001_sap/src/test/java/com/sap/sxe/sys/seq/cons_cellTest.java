/*
 * Checks deletion and membership on cons-cell lists, the helper that keeps a one-element list as
 * the bare element, and sorting a vector by a predicate.
 */
package com.sap.sxe.sys.seq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class cons_cellTest
{
  @Test
  void deleteRemovesTheFirstEqualElement()
  {
    cons_cell list = new cons_cell("a", new cons_cell("b", new cons_cell("c")));
    assertEquals("(a b c)", list.toString());
    // Deleting an inner element changes the list in place and returns the same head.
    assertSame(list, list.delete("b"));
    assertEquals("(a c)", list.toString());
    // Deleting the head cannot change the caller's reference, so from here on the returned rest
    // must be used.
    cons_cell rest = list.delete("a");
    assertEquals("(c)", rest.toString());
    // Deleting the last element yields the nil list.
    assertTrue(rest.delete("c").nilp());
    assertFalse(rest.memberp("a"));
  }

  @Test
  void improvementUtilKeepsOneElementBare()
  {
    // Consing onto nil returns the element itself rather than a cell. Length counts a bare value
    // as one element, so after a second cons the length is 2.
    Object list = cons_cell_ImprovementUtil.cons("x", cons_cell.C_NIL);
    assertEquals("x", list);
    list = cons_cell_ImprovementUtil.cons("y", list);
    assertEquals(2, cons_cell_ImprovementUtil.length(list));
    assertEquals("x", cons_cell_ImprovementUtil.delete("y", list));
  }

  @Test
  void vectorSortsByAStrictOrder()
  {
    vector v = new vector();
    v.push("b");
    v.push("c");
    v.push("a");
    // The predicate puts o1 before o2 when it is greater, which gives the descending order c, b, a
    // and leaves "a" at index 2.
    v.sort(new binary_predicate() {
      public boolean execute(Object o1, Object o2)
      {
        return ((String) o1).compareTo((String) o2) > 0;
      }
    });
    assertEquals("c", v.first());
    assertEquals(2, v.find("a"));
  }
}
