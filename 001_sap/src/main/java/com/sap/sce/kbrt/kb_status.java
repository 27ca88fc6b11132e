/*
 * Defines the four knowledge-base status codes 0 to 3 and their string names. c_status_hash maps
 * each Integer code to its name, and implementations report their own code through kb_get_code.
 */
package com.sap.sce.kbrt;

import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.translatable;

public interface kb_status
  extends translatable
{

  public static final int c_in_preparation_int = 0;

  public static final int c_blocked_int = 1;

  public static final int c_released_int = 2;
  
  public static final int c_testing_int = 3;
  
  /**
   * The minimum and maximum bound the codes 0 to 3 inclusive. For example, 2 maps to RELEASED in
   * c_status_hash, while 4 lies above c_max_status_int.
   */
  public static final int c_min_status_int = c_in_preparation_int;

  public static final int c_max_status_int = c_testing_int;

  public static final String C_BLOCKED_STRING= "BLOCKED";

  public static final String C_IN_PREPARATION_STRING= "IN_PREPARATION";

  public static final String C_TESTING_STRING= "TESTING";
  
  public static final String C_RELEASED_STRING= "RELEASED";

  /**
   * @member maps status codes to their names
   */

  public static final hashtable c_status_hash=
    new hashtable (new Object[][]{{Integer.valueOf(c_in_preparation_int), C_IN_PREPARATION_STRING},
                                  {Integer.valueOf(c_blocked_int), C_BLOCKED_STRING},
                                  {Integer.valueOf(c_released_int), C_RELEASED_STRING},
                                  {Integer.valueOf(c_testing_int), C_TESTING_STRING}});


  public int kb_get_code();
}
