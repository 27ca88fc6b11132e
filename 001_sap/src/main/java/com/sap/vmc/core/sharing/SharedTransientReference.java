package com.sap.vmc.core.sharing;

import java.io.Serializable;

/**
 * A serializable reference to a referent. Instances are obtained through
 * newInstance, which delegates to SharingDomain.Factory. The shareability
 * analysis does not follow such references.
 */

public abstract class SharedTransientReference
     implements Serializable {

  /**
   * Constructor for subclasses.
   */
  protected SharedTransientReference() {
  }

  /**
   * Returns a new instance of SharedTransientReference for the given referent.
   *
   * @param referent The target of the reference.
   */
  public static SharedTransientReference newInstance(Object referent) {
    // Creation is delegated to the factory. ShareabilityAnalyzer.examineObject stops at such
    // references, so the referent is never examined.
    return SharingDomain.Factory.getSharedTransientReference(referent);
  }

  /**
   * Gets the referent of this reference.
   *
   * @return the current referent, or null
   */
  public abstract Object get();
  
}
