package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.xnumeric_interval;

/**
 * Static helpers that compute set differences between sequence domains.
 */
public class DomainUtil {

  /**
   * Remove the part <b>bDom</b> from the domain aDom.
   * The return value is <b>null</b> if no difference could be calculated.
   */
  public static ordered_set ddbx_diff_domain(sequence_domain aDom, sequence_domain bDom) {

    // The same object on both sides gives null, the same result as a difference that cannot be
    // computed.
    if (aDom == bDom) // Identical domains have no difference
      return null;

    if (aDom == null || bDom == null) {
      if (ddbc_inst.logging.beError())
        ddbc_inst.logging.debugT( "Can not calculate set difference. Incompatible domain types ["+aDom+"] and ["+bDom+"]");
      return null;
    }

    // An empty bDom returns aDom itself, not a copy, so changing the result changes aDom.
    if (bDom.isEmpty())
      return aDom;

    if (aDom.util_atomic_sequence_p() && bDom.util_atomic_sequence_p()) {
      return aDom.set_difference(bDom);
    }

    // Non-atomic domains are handled only with one element each: interval minus interval, or
    // interval minus a single value turned into a singleton interval (e.g. [1,10] minus 5 deletes
    // [5,5]). Every other mix gives null.
    if (aDom.size() == 1 && bDom.size() == 1) {
      sequence_domain_element aElement = (sequence_domain_element) aDom.first();
      sequence_domain_element bElement = (sequence_domain_element) bDom.first();
      if (aElement instanceof xnumeric_interval && bElement instanceof xnumeric_interval) {
        return (ordered_set) ((xnumeric_interval) aElement).util_delete(bElement);
      }
      if (aElement instanceof xnumeric_interval && bElement instanceof numeric_value) {
        xnumeric_interval singletonInterval = xnumeric_interval.util_singleton_from_value((numeric_value) bElement);
        return (ordered_set) ((xnumeric_interval) aElement).util_delete(singletonInterval);
      }
      return null;
    }

    if (ddbc_inst.logging.beError())
      ddbc_inst.logging.debugT( "Can not calculate set difference. Incompatible domain types ["+aDom+"] and ["+bDom+"]");
    return null;
  }

  /**
   * Remove the part <b>bDom</b> from the domain aDom and return the result in a newly constructed domain.<br>
   * The given domains <i>aDom</i> and <i>bDom</i> are handled as readonly;
   * the new domain is created via the given <i>descriptor</i>.
   * The return value is <b>null</b> if no difference could be calculated.
   */
  public static sequence_domain ddbx_diff_domain(sequence_domain aDom,sequence_domain bDom,
                                                        bdt_type_imp descriptor
                                                        ){
    sequence_domain returnDom = null;
    // calculate the difference
    ordered_set setDifference = ddbx_diff_domain(aDom, bDom);

    // Copying into a newly created atomic domain keeps the result separate from aDom, even when
    // the difference was aDom itself.
    if (setDifference != null) { // null cannot be turned into a domain
      // create an atomic domain instance
      returnDom = descriptor.create_atomic_domain();
      // copy the values from the setDifference
      returnDom.copy(setDifference);
    }
    // no difference -> no domain
    return returnDom;
  }

}
