package com.sap.vmc.cache.admin;

/**
 * This interface describes the support for collecting and providing statistical data about cache. The user may choose whether a
 * particular type data collection is performed or not. Each piece of data may be accessed by a corresponding GET operation and reset by
 * its RESET counterpart (if such exists).
 * 
 */
public interface Monitor {
  
  /**
   * Returns amount of occupied memory from the cache.
   * 
   * 
   * @return amount of occupied memory -long
   */
  long getCurrentCacheSize();
  
  /**
   * Returns total number of gets applied to the cache.
   * 
   * 
   * @return total number of gets - long
   */
  long getTotalNumberOfGets();
  
  /**
   * Returns number of successful gets - ones that returned an object identified by given key and therefore not null.
   * 
   * 
   * @return number of successful gets - long
   */
  long getSuccessfulNumberOfGets();
  
  /**
   * Displays number of "on-put" evictions executed by the cache so far.
   * 
   * 
   * @return number of "on-put" evictions executed by the cache so far - long
   */
  long getNumberOfOnPutEvictions();
  
  /**
   * Returns number of "background" evictions executed by the cache so far.
   * 
   * 
   * @return number of "background" evictions executed by the cache so far - long
   */
  long getNumberOfBackgroundEvictions();
  
  /**
   * Displays total amount of free memory the cache has freed trough "on-put" evictions. This data is the actual precise amount of yielded
   * memory.
   * 
   * 
   * @return total amount of memory freed by "on-put" evictions - long
   */
  long getSizeOfOnPutEvictions();
  
  /**
   * Returns total amount of free memory the cache has freed trough "background" evictions. This data is actual precise amount of
   * yielded memory.
   * 
   * 
   * @return total amount of memory freed by "background" evictions - long
   */
  long getSizeOfBackgroundEvictions();
}
