package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Descriptors of a knowledge base are distinguished in
 * <ul> 
 * <li> Descriptors that are only valid in a specific temporary package (local descriptors) </li>
 * <li> Descriptors that are valid for all temporary packages (global descriptors) </li>
 * </ul>
 * This class manages descriptors in a similar structure. 
 * 
 * This class registers itself as change listener on every descriptor it holds.
 * When a build update event is delivered, the affected descriptors are replaced.
 */

public class kb_desc_package_info implements Serializable, DescriptorChangeListener {
  
  private static final long serialVersionUID = 1L;

  private kb_descriptor_seq_imp  globalDescriptors = new kb_descriptor_seq_imp();
  /**
   * Keys are "toolType:name"; for example, tool type "T" with name "P1" gives "T:P1".
   */
  private Map<String, kb_descriptor_seq_imp> localDescriptors = new HashMap<String, kb_descriptor_seq_imp>();

  /**
   * Adds a new global descriptor.
   * 
   * @param desc a descriptor
   */
  public void addGlobalDescriptor(kb_descriptor desc){
    globalDescriptors.add(desc);
    // Registering makes this object hear build updates, so the descriptor can be swapped in the
    // list later.
    desc.addChangeListener(this);
  }

  /**
   * Gets the global descriptors
   * 
   * @return a descriptor list 
   */
  public kb_descriptor_seq getGlobalDescriptors(){
    return this.globalDescriptors;
  }

  /**
   * Adds a new local descriptor.
   * 
   * @param pkgTooType is the tooltype of the package
   * @param pkgName is the name of the package (based on the tooltype).
   * @param desc is the descriptor of the local package.
   */
  public void addLocalDescriptor(String pkgName, String pkgTooType, kb_descriptor desc){
    // The signature takes the name first, but the key puts the tool type first;
    // getLocalDescriptors builds the key the same way.
    String key = pkgTooType+":"+pkgName;
    addToLocalDescriptorMap(key, desc);
  }
  
  private void addToLocalDescriptorMap(String key, kb_descriptor desc){
    kb_descriptor_seq_imp descs = localDescriptors.get(key);
    if (descs==null) {
      descs = new kb_descriptor_seq_imp();
      localDescriptors.put(key, descs);
    }
    descs.add(desc);
    // Every local descriptor gets this listener too, so local entries also follow build updates.
    desc.addChangeListener(this);
  }

  /**
   * Gets the local descriptors of a local package.
   * 
   * @param pkgTooType is the tooltype of the package
   * @param pkgName is the name of the package (based on the tooltype).
   * @return a descriptors list
   */
  public kb_descriptor_seq getLocalDescriptors(String pkgName, String pkgTooType){
    // Returns null, not an empty sequence, for a package that never got a descriptor.
    return localDescriptors.get(pkgTooType+":"+pkgName);
  }

  /**
   * Gets all descriptors of this package info
   * 
   * @return a descriptors list
   */
  public Iterable<kb_descriptor> getAllDescriptors(){
    // A set, so a descriptor that is both global and local, or that sits in several packages,
    // appears once; iteration order is unspecified.
    Set<kb_descriptor> result = new HashSet<kb_descriptor>();
    addKBDescriptors(result, globalDescriptors);
    for (kb_descriptor_seq_imp descs: localDescriptors.values()){
      addKBDescriptors(result, descs); 
    }
    return result;
  }
  
  private static void addKBDescriptors(Collection<kb_descriptor> into,kb_descriptor_seq from){
    Enumeration<kb_descriptor> elements = from.elements();
    while(elements.hasMoreElements()){
      into.add(elements.nextElement());
    }
  }

  //******************************************************************************
  // DescriptorChangeListener
  //******************************************************************************
    
  /**
   * @param event
   * Replaces the old KB descriptor build if this instance manages it.
   */
  @Override
  public void descriptorBuildUpdated(DescriptorChangeEvent event) {
    kb_descriptor oldDesc = event.getOriginalDescriptor();
    kb_descriptor updatedDesc = event.getUpdatedDescriptor();
    
    synchronized(globalDescriptors){
      if (globalDescriptors.contains(oldDesc)){
        globalDescriptors.remove(oldDesc);
        // Goes through addGlobalDescriptor so the new descriptor also gets this listener and its
        // own later builds are tracked.
        this.addGlobalDescriptor(updatedDesc);
      }
    }

    // local descriptors
    List<String> packageKey = new ArrayList<String>();
    for (Map.Entry<String,kb_descriptor_seq_imp> entry : localDescriptors.entrySet()){
      if (entry.getValue().contains(oldDesc)){
        packageKey.add(entry.getKey());        
      }
    }
    
    synchronized(localDescriptors){
      for (String key : packageKey){
        // Only the old descriptor leaves the package; its other descriptors stay.
        localDescriptors.get(key).remove(oldDesc);
        addToLocalDescriptorMap(key, updatedDesc);
      }
    }
  }

  @Override
  public void descriptorDeleted(DescriptorChangeEvent kbChangeEvent) {
    throw new UnsupportedOperationException();
  }
}
