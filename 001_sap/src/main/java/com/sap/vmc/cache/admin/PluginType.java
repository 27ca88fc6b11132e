package com.sap.vmc.cache.admin;

import java.io.Serializable;

/**
 * This strong type class is used to distinguish different types of plugins when registering or unregistering them through the Admin
 * API.*/
public final class PluginType implements Serializable {
  
  /**
   * This constant is used to denote type of plugin that is storage one. It is a constant of PluginType class containing string
   * descriptor "Storage Plugin Type".
   */
  public static final PluginType STORAGE_PLUGIN = new PluginType(0);

  /**
   * This constant is used to denote type of plugin that is eviction one. It is a constant of PluginType class containing string
   * descriptor "Eviction Plugin Type".
   */
  public static final PluginType EVICTION_PLUGIN = new PluginType(1);

  /**
   * This constant is used to denote type of plugin that is cache reader. It is a constant of PluginType class containing string
   * descriptor "Cache Reader Type".
   */
  public static final PluginType CACHE_READER_PLUGIN = new PluginType(2);
  
  /**
   * This constant is the string representation for storage plugin type.
   */
  public static final String STORAGE_PLUGIN_DESCRIPTION = "Storage Plugin Type";

  /**
   * This constant is the string representation for eviction plugin type.
   */
  public static final String EVICTION_PLUGIN_DESCRIPTION = "Eviction Plugin Type";

  /**
   * This constant is the string representation for cache reader plugin type.
   */
  public static final String CACHE_READER_DESCRIPTION = "Cache Reader Type";
  
  /**
   * This code alone drives equals, hashCode and toString. The constructor is private, so only 0, 1
   * and 2 exist, one for each constant.
   */
  private int type;
  
  private PluginType(int type) {
    this.type = type;
  }
  
  /**
   * This matches equals, since both use only the code.
   */
  public int hashCode() {
    return type;
  }
  
  public boolean equals(Object anObject) {
    // Value comparison is needed because the class is Serializable. A deserialized copy is a
    // separate object, so == would not match the constant.
    if((anObject != null) && (anObject.getClass().equals(this.getClass()))) {
      PluginType pluginType = (PluginType)anObject;
      return pluginType.type == this.type;
    }
    return false;
  }
  
  /**
   * Returns string representation of <code>PluginType</code> object.
   * 
   * 
   * @return string representation of <code>PluginType</code> object.
   */
  public String toString() {
    // The cases follow the constant codes. A new plugin type needs its own case, or toString
    // returns null.
    switch(type) {
      case 0:
        return STORAGE_PLUGIN_DESCRIPTION;
      case 1:
        return EVICTION_PLUGIN_DESCRIPTION;
      case 2:
        return CACHE_READER_DESCRIPTION;
      default:
        return null;
    }
  }
}
