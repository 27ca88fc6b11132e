package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.object_with_uid;

/**
 *  Interface for eval code
 */
public interface kbrti_pms_code extends object_with_uid {
 /**
   *  Checks that this code is part of the given dependency
   */
  public void kbrtx_check_has_part(kbrti_pms_dep_in_net dep);

 /**
  *  Determines whether Condition is indexed. Returns true if so and false
  *  otherwise
  */
  public boolean kbrt_eval_indexed_cnd_p();

 /**
  *
  *  Returns a fact DTO index of the first fact DTO protected by this eval
  *  If this eval protects the multival fact DTO with the index Y then
  *  this methods returns Y
  */
  public int kbrt_eval_fact_index_1() ;



 /**
  *
  *  Returns a fact DTO index of the (optional) second fact DTO protected by
  *  this eval. If this eval protects no second multival fact DTO then this method
  *  returns 'unspecified' index
  */
  public int kbrt_eval_fact_index_2();

 /**
  *
  * Returns the segment column of the first multival value protected by this eval
  */
  public int kbrt_eval_fact_col_1();

 /**
  *
  * Returns the segment column of the (optional) second multival value protected
  * by this eval. Returns zero if the second multival value is not protected by this eval
  */
  public int kbrt_eval_fact_col_2();

  /* build integer array used for IR saving */
  public int[] kbrt_save_to_int_array(kbrti_pms_eval_save_data save_data);

  /** Update of the code id.
   */
  public void kbrt_set_uid(int uid);

  /**
   * It takes Object and has its own name, so it does not override Object.equals.
   */
  public boolean isEquivalent(Object pmsCode);
}
