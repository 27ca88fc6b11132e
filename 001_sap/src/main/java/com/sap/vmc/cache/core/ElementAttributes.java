package com.sap.vmc.cache.core;

/**
 * The <em>ElementAttributes</em> interface encapsulates access to cache elements utility information.
 * 
 */
public interface ElementAttributes extends ElementConfigurationInfo {
  
  /**
   * The size of the element is returned.
   * 
   * @return size of the element.
   */
  int getSize();
  
  /**
   * The size of the element attributes is returned.
   * 
   * @return size of the element attributes.
   */
  int getAttributesSize();
  
  /**
   * The creation time of the element is returned.
   * 
   * @return creation time of the element.
   */
  long getCreationTime();
  
  /**
   * The time of last access to the element is returned.
   * 
   * @return time of last access to the element.
   */
  long getLastAccessTime();
  
  /**
   * The method sets <em>int</em> value for size of the element.
   * 
   * @param iSize
   *          value to be set.
   */
  void setSize(int iSize);
  
  /**
   * The method sets <em>int</em> value for size of the attributes of the element.
   * 
   * @param iSize
   *          value to be set.
   */
  void setAttributesSize(int iSize);
  
  /**
   * The method sets <em>long</em> value for creation time of the element.
   * 
   * @param lTime
   *          value to be set.
   */
  void setCreationTime(long lTime);
  
  /**
   * The method sets <em>long</em> value for last access time of the element.
   * 
   * @param lTime
   *          value to be set.
   */
  void setLastAccessTime(long lTime);
  
}
