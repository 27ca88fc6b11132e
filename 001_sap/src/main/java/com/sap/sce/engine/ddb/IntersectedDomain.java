/*
 * Package-private holder that bundles a ddb reference, a user-domain group to intersect, an
 * excluded number, a domain and trigger facts; the constructor keeps the given list reference as
 * is, without copying it.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.sxe.util.domain;

import java.util.List;

class IntersectedDomain {
  ddbc ddb;
  public UserDomainUtil.UDSGroup toBeIntersected;
  public UdsNumber excludedUdsNumber;
  domain dom;
  List<ddbc_rd_fact> triggerFacts;
  
  IntersectedDomain( ddbc ddb, UserDomainUtil.UDSGroup toBeIntersected, UdsNumber excludedUdsNumber,
      domain dom, List<ddbc_rd_fact> triggerFacts) {
    this.ddb = ddb;
    this.toBeIntersected = toBeIntersected;
    this.excludedUdsNumber = excludedUdsNumber;
    this.dom = dom;
    this.triggerFacts = triggerFacts;
  }
}
