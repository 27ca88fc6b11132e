package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_decomp_item_2;

/**
 * Contains a {@link kb_decomp_item} and the {@link InstanceType} behind its component.
 */
public class DecompItemType implements SceConstants {
  private kb_decomp_item   _kbDecompItem;
  private InstanceType     _type;
  private String           _position;

  /**
   * Package-private, so instances are created only inside this package. The position is read once
   * here and is not refreshed later.
   */
  DecompItemType(kb_decomp_item decompItem, InstanceType type) {
    try {
      _kbDecompItem = decompItem;
      _type = type;
      _position = decompItem.kb_get_pos_number();
    } 
    catch(Exception x) {
      // Any failure reading the position is logged and then rethrown unchecked, so callers need no
      // checked handling.
      EalSession.error(DecompItemType.class, "ErrorCantGetDecompType", null, x); 

      // wrap in an unchecked exception
      throw new MissingConfigurationException("Error creating DecompItemType", x);
    }
  }

  kb_decomp_item getKbDecompItem() {
    return _kbDecompItem;
  }

  /**
   * Returns the {@link InstanceType} of the component (decomposition item) that is represented by this
   * decomposition item.
   * 
   * @return the type of the component
   */
  public InstanceType getType() {
    return _type;
  }

  /**
   * The position number of this decomposition item within its parent configuration.
   */
  public String getPosition() {
    return _position;
  }

  public boolean isSalesRelevant() {
    return _kbDecompItem.kb_sales_relevant_p();
  }

  /**
   * Format is "position,type", for example "0010,<type>".
   */
  public String toString() {
    return _position + "," + _type;
  }

  
  /**
   * Returns true if quantity of component item is fixed.
   * Returns false if the item does not provide this information.
   */
  public boolean isQuantityFixed() {
    // Items that are not kb_decomp_item_2 cannot report this, so false means "not fixed or
    // unknown".
    boolean isQuantityFixed = false;
    if (_kbDecompItem instanceof kb_decomp_item_2) {
      isQuantityFixed = ((kb_decomp_item_2) _kbDecompItem).kb_quantity_fixed_p();
    }
    return isQuantityFixed;
  }
}
