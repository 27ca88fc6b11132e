/*
 * Checks insertion into and deletion from a partial order of nodes, using numbers ordered by
 * divisibility, so that 2 lies below 4 and 4 lies below 12.
 */
package com.sap.sxe.util.imp.po;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;

import org.junit.jupiter.api.Test;

class poc_poTest
{
  /** A node whose data is a number; a number lies below its multiples (divisibility order). */
  private static final class number_node extends poc_snode implements poi_data
  {
    final int m_n;

    number_node(int n)
    {
      m_n = n;
    }

    public boolean le(poi_data other)
    {
      // The other node is cast to number_node, so only number nodes can be compared, and m_n must
      // not be zero or the remainder throws.
      return ((number_node) other).m_n % m_n == 0;
    }
  }

  @Test
  void nodesArePlacedBetweenTheirNearestUppersAndLowers()
  {
    number_node n12 = new number_node(12);
    number_node n2 = new number_node(2);
    number_node n4 = new number_node(4);
    // 12 is the first node, and 2 and 4 both divide it.
    poc_po po = new poc_po(null, n12);
    po.po_isrt_node(n2);
    po.po_isrt_node(n4);
    // 4 has 12 as its only direct upper. 2 sits directly under 4 rather than under 12, since 4
    // lies between them.
    assertEquals(1, cons_cell_ImprovementUtil.length(n4.po_direct_uppers()));
    assertSame(n12, cons_cell_ImprovementUtil.first(n4.po_direct_uppers()));
    assertSame(n4, cons_cell_ImprovementUtil.first(n2.po_direct_uppers()));
    // 12 is divisible by every node and is the top, and 2 divides every node and is the bottom.
    assertSame(n12, po.po_find_top_node_p());
    assertSame(n2, po.po_find_bottom_node_p());
  }

  @Test
  void deletingANodeLinksItsLowersToItsUppers()
  {
    number_node n12 = new number_node(12);
    number_node n4 = new number_node(4);
    number_node n2 = new number_node(2);
    poc_po po = new poc_po(null, n12);
    po.po_isrt_node(n4);
    po.po_isrt_node(n2);
    // Removing 4 links 2 directly to 12, so the order between the remaining nodes is kept.
    n4.po_delete_node();
    assertSame(n12, cons_cell_ImprovementUtil.first(n2.po_direct_uppers()));
    assertTrue(n2.po_nodes_linked_p(n12));
    // A new node with the same number finds the node already stored.
    assertSame(n2, po.po_find_p(new number_node(2)));
  }
}
