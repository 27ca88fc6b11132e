package com.sap.sxe.sys.permutation;

import com.sap.sxe.sys.seq.cons_cell;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reorders a list by a given order of some of its elements.
 */
public class permutation_imp
{
  private permutation_imp()
  {
  }

  /**
   * Returns a new list of the elements of seq in which the elements that also occur in order
   * appear in the order they have there. They take the places these elements have in seq; the
   * other elements keep their places. Example: seq (a b c d) and order (d x b) give (a d c b).
   */
  public static cons_cell perform_permutation(cons_cell seq, cons_cell order)
  {
    List elements = new ArrayList();
    for (Enumeration e = seq.elements(); e.hasMoreElements();) {
      elements.add(e.nextElement());
    }
    List ordered = new ArrayList();
    for (Enumeration e = order.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if (elements.contains(obj) && !ordered.contains(obj)) {
        ordered.add(obj);
      }
    }
    int next = 0;
    for (int i = 0; i < elements.size() && next < ordered.size(); i++) {
      if (ordered.contains(elements.get(i))) {
        elements.set(i, ordered.get(next++));
      }
    }
    cons_cell result = cons_cell.C_NIL;
    for (int i = elements.size() - 1; i >= 0; i--) {
      result = new cons_cell(elements.get(i), result);
    }
    return result;
  }
}
