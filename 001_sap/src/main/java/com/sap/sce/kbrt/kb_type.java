package com.sap.sce.kbrt;

import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.persistent_object;
import com.sap.sxe.util.imp.po.po_binding;

import java.io.Serializable;

/**
 * This interface describes the minimal contract for the interface of
 * a general description of allowed configuration values in the base layer.
 */
public interface kb_type
  extends binding,
          po_binding,
          persistent_object,
          Serializable
{

  /**
   * @return true if no instance can have the type: it is no class and no class lies below it
   */
  public boolean empty_p ();


  /**
   * Returns an expanded product model of a type binding.<br>
   * That is, the existing dependencies are resolved and the super classes
   * are added.
   *
   * @return An expanded type <code>static_type</code>that, if possible,
   * is an instance of <code>oo_class</code>, or a derivation of
   * <code>oo_class</code>.
   */
  public oo_class_seq kb_expand_type ();


  /**
   * get the superclasses in "list"-order (i.e. first the direct superclass,
   * then its superclass, etc.)
   * @return the oo_class_seq of the superclasses of a class. If this binding
   *   does not refer to a class, the result is undefined.
   */
  public oo_class_seq kb_get_superclasses ();


  /**
   *
   * get the subclasses if this binding refers to a class. If this binding
   * does not refer to a class, the result is undefined.
   * @rfc_param ai_restrictions a sequence of kb_class_query which
   *    specifies the currently interesting u-valued cstics and values.
   * @rfc_return the sequence of currently interesting subclasses.
   *
   */

  public oo_class_seq kb_get_subclasses (kb_class_query_seq ai_restrictions )
    throws exc_access_error;


  /**
   @rfc_param ai_sub_type a kb_type class
   @rfc_return true, if the specified class is a subclass of this class.
   */

  public boolean kb_has_subtype_p (kb_type ai_sub_type);

  /**
   *
   * @rfc_return the cstic types of this type
   */

  public kb_cstic_seq kb_get_cstics();
  
  /**
   * 
   * @rfc_return returns a count of the cstics for this type
   * from the knowledge base.  This value is not necessarily
   * the size of the seq returned by kb_get_cstics.
   */
  public int kb_get_cstic_count();

  /**
   *
   * @member
   * @rfc_param ai_name in ui-Format ;given of getName from a cstic
   * @rfc_return the cstic type with name <code>ai_name</code> if it
   * exists in this type, <b>null</b> otherwise.
   */

  public kb_cstic kb_has_cstic_p (String ai_name);


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the cstic is available in the model
   */

  public boolean kb_has_cstic_p (kb_cstic ai_cstic);


  /**
   *
   * @rfc_param ai_char_type a characteristic binding
   * @rfc_return <b>true</b>, if the specified characteristic is an invisible
   *  characteristic of the current class binding, <b>false</b> otherwise.
   *
   */

  public boolean kb_get_invisibility_p (kb_cstic ai_char_type) throws exc_not_found;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is a query
   * characteristic of the current class binding.
   */

  public boolean kb_get_user_input_forbidden_p (kb_cstic ai_cstic )
    throws exc_not_found;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic should not take part regarding
   * availability and selection of existing configurations
   */

  public boolean kb_get_nosearch_p (kb_cstic ai_cstic )
    throws exc_not_found;
  

  /**
   * 
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is required for a configuration
   */
  
  public boolean kb_get_required_for_config_p (kb_cstic ai_cstic)
  throws exc_not_found;

   /**
   * 
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is relevant for classification searches
   */
  
  public boolean kb_get_relevant_for_classification_p (kb_cstic ai_cstic)
  throws exc_not_found;

  /**
   * @member
   * @rfc_param ai_cstic a characteristic binding
   * @rfc_return the views of the specified characteristic.
   */

  public kb_view_seq
    kb_get_views (kb_cstic ai_cstic) throws exc_not_found; 


  /**
    * 
    * @member
    * @rfc_param ai_cstic a characteristic binding
    * @rfc_return the position of the specified characteristic
    */
  
  public int kb_get_position   (kb_cstic ai_cstic) throws exc_not_found; 

  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_exception exc_not_found signals an error
   * @rfc_exception exc_access_error
   * @rfc_return domain of the specified characteristic
   */

  public domain
    kb_get_domain (kb_cstic ai_cstic) throws exc_not_found, exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_char_type a characteristic binding
   * @rfc_return domain as true domain, not restricted by typical values
   */

  public domain
    kb_get_typical_domain (kb_cstic ai_char_type) throws exc_not_found, exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return the value of the specified characteristic
   */

  public bdt_value
    kb_get_value   (kb_cstic ai_cstic) throws exc_not_found,
                                                             exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return corresponding cstic_values
   * @rfc_exception exc_not_found signals an error
   * @rfc_exception exc_access_error
   */

  public cstic_value_set
    kb_get_values (kb_cstic ai_cstic) throws exc_not_found,
                                                       exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_cstic the characteristic type of the class
   * @rfc_return  the default value of the specified characteristic
   */

  public cstic_value
    kb_get_default (kb_cstic ai_cstic) throws exc_not_found,
                                                         exc_access_error;


  /**
    *
    * @member
    * @rfc_return      the decomposition of this class
    */

  public kb_decomp kb_has_decomp_p ();
  
  /**
    *
    * @member
    * @rfc_return      whether this class has a decomposition
    */

  public boolean kb_has_decomp_no_load_p ();


  /**
   *
   * @member
   * @rfc_param ai_char_type a characteristic binding
   * @rfc_return <b>true</b>, if the specified characteristic is an
   * local invisible characteristic of the current class binding,
   * <b>false</b> otherwise.
   *
   */

  public boolean kb_get_local_invisibility_p (kb_cstic ai_char_type)
    throws exc_not_found;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is a query
   * characteristic of the current class binding.
   */

  public boolean kb_get_local_user_input_forbidden_p (kb_cstic ai_cstic )
    throws exc_not_found;

  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is a required
   * characteristic of the current class binding.
   */

  public boolean kb_get_local_required_for_config_p (kb_cstic ai_cstic )
    throws exc_not_found;

  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic could be unspecified, that
   * means has no value
   */

  public boolean kb_get_local_unspecified_val_for_config_p (kb_cstic ai_cstic )
    throws exc_not_found;

  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_return true if the specified characteristic is a relevant for
   * classification.
   */

  public boolean kb_get_local_rel_for_class_p (kb_cstic ai_cstic )
  throws exc_not_found;

  /**
   *
   * @member
   * @rfc_param ai_char_type a characteristic binding
   * @rfc_exception exc_not_found signals an error
   * @rfc_exception exc_access_error
   * @rfc_return domain of the specified characteristic
   */

  public domain
    kb_get_local_domain (kb_cstic ai_char_type)
    throws exc_not_found, exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_char_type a characteristic binding
   * @rfc_return the local value of the specified characteristic
   */

  public bdt_value
    kb_get_local_value   (kb_cstic ai_char_type)
     throws exc_not_found, exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_cstic
   * @rfc_exception exc_not_found signals an error
   * @rfc_exception exc_access_error
   * @rfc_return corresponding cstic_values
   */

  public cstic_value_set
    kb_get_local_values 
      (kb_cstic ai_cstic) throws exc_not_found, exc_access_error;


  /**
   *
   * @member
   * @rfc_param ai_cstic the characteristic type of the class
   * @rfc_return  the local default value of the specified characteristic
   */

  public cstic_value
    kb_get_local_default (kb_cstic ai_cstic) throws exc_not_found,
                                                         exc_access_error;



  /**
   * @member
   * @rfc_return  The kb design object.
   */

  public kb_design kb_get_design();


  /**
   * @member
   * @rfc_return  sequence of matching design groups of a design(this)
   */

  public kb_design_group_seq kb_get_design_groups ();

  /**
   * Get variable condition of class.
   * @member
   * @rfc_return the variable condition
   * @rfc_param ai_cstic the cstic
   * @rfc_param ai_value the value
   */

  public kb_varcond kb_get_varcond (kb_cstic ai_cstic, cstic_value ai_value);

}
