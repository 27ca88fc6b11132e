package com.sap.sce.kbrt;

import java.util.EventListener;

/**
 * Component interested in changes in KB descriptors
 * has to implement this listener
 */
public interface DescriptorChangeListener extends EventListener {

  /**
   * Handle KB build changed event.
   * @param kbChangeEvent holds all the information about change 
   */
  public void descriptorBuildUpdated(DescriptorChangeEvent kbChangeEvent);

  /**
   * Handle KB deletion event.
   * @param kbChangeEvent holds all the information about change
   */
  public void descriptorDeleted(DescriptorChangeEvent kbChangeEvent);
}
