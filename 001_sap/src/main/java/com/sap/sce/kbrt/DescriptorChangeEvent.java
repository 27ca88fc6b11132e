package com.sap.sce.kbrt;

import java.util.EventObject;

/**
 * Event which holds all details of the particular knowledge base descriptor change.
 * Describes which descriptor changed and it how it changed.
 */
public class DescriptorChangeEvent extends EventObject {

  private kb_descriptor origDesc;
  private kb_descriptor newDesc;

  private static final long serialVersionUID = 1L;

  /**
   * Values for changeId; the constructor accepts any int. getChangeType() returns this same public
   * field.
   */
  public static final int ID_DESCRIPTOR_DELETED = 2;
  public static final int ID_DESCRIPTOR_BUILD_NEW = 1;
  
  public int changeId;
  
  /**
   * oldDesc is the replaced descriptor and updatedDesc is its successor; kb_desc_package_info uses
   * both to swap entries.
   */
  public DescriptorChangeEvent(Object source, int changeId, kb_descriptor oldDesc, kb_descriptor updatedDesc) {
    super(source);
    this.changeId = changeId;
    this.origDesc = oldDesc;
    this.newDesc = updatedDesc;
  }
  
  /**
   * @return Descriptor of old KB build
   */
  public kb_descriptor getOriginalDescriptor(){
    return origDesc;
  }
  
  /**
   * @return Type of change
   */
  public int getChangeType(){
    return changeId;
  }


  /**
   * @return Descriptor of updated KB build
   */
  public kb_descriptor getUpdatedDescriptor() {
    return newDesc;
  }

  @Override
  public String toString() {
    // Starts with the EventObject text, which names the class and the source.
    return super.toString() + " change type : [" + this.changeId + 
      "] old decriptor : [" + this.origDesc + 
      "] new descriptor : [" + this.newDesc + "]";
  }

}
