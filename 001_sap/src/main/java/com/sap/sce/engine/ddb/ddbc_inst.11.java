package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.imp.kb_abstract_type_imp;
import com.sap.sce.kbrt.imp.kb_product_imp;
import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.user.scelib;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.imp.unit_imp;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.util_api;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;

public abstract class ddbc_inst
  implements ddb_inst,
             cleanable,
             trc_traceable_obj,
             comparable,
             sequence_domain_element,
             Serializable
{
  static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());
  protected ddbc m_ddb;          // The database this instance lives in, under this we grab the kb
  protected kb_type m_curr_type; // The current basic type of this instance. Incl for fast access.
  protected hashtable m_c_vars;  // C-variables of this instance
  private transient boolean isBeingAutoSpecialized;
  
  /**
   * Fetch the product information for given cstic and value from the product engine.
   * @param cstic ref cstic
   * @param value value for the ref cstic
   */
  protected void fetchProductForRefCstic(kb_cstic cstic, cstic_value value)
  {
    // Acts only on a cstic that has a table reference and is the KB's product-id cstic. Every
    // other cstic returns at once.
    String[] tableRef = cstic.kb_get_table_ref();
    if (tableRef == null)
    {
      return;
    }

    if (cstic != cstic.get_kb().kb_get_product_id_cstic())
    {
      return;
    }

    try
    {
      if (!(value instanceof symbol_value_imp))
      {
        Throwable th = new IllegalArgumentException("Illegal value: " + value + " for " +
                                                    cstic.expl_get_text());
        logging.traceThrowableT(500, "invalid value for reference cstic", th);
        return;
      }
      
      // Lookup order is material class first, then service class, both with class type "300". Any
      // hit means the product is already in the KB and nothing is fetched.
      String productId = ((symbol_value_imp)value).toString();
      //check if the dynamic product is already created
      oo_class_key productKey =
        cstic.get_kb().kb_make_class_key(object_type.C_MATERIAL, "300", productId);
      oo_class product = productKey.kb_find_oo_class();
      if (null == product)
      {
        productKey =
          cstic.get_kb().kb_make_class_key(object_type.C_SERVICE, "300", productId);
        product = productKey.kb_find_oo_class();
      }
      if (null != product)
      {
        // the product for the value is already available in the kb ...
        // nothing further to do
        return;
      }
      // The config's KBO manager is preferred. The database's own reference is the fallback, and
      // if both are null the fetch is skipped with an error log.
      KBOManager kboManager = m_ddb.ddb_get_cfg().getKboManager();
      if (kboManager == null)
      {
        kboManager = m_ddb.getKBOManagerRef();
      }

      if (kboManager == null)
      {
        logging.errorT("KBO Manager is null. cannot determine data model and productEngine.");
        return;
      }
      // If KBR is currently reloading, don't try to fetch the product
      if (kboManager.isReloadInProgress())
      {
        return;
      }
      IProductEngine prodEng = kboManager.getProductEngine();
      ISPCProduct spcProduct = null;
      String logsys = "";
      String productType = "01"; //materials
      // Type "01" is tried first and "02" only when that returns null. A
      // ProductInconsistentDBException is logged and treated like not found.
      try
      {
        spcProduct =
            prodEng.getSPCProductByExternalID(productId, logsys,
                                                               productType);
        if (spcProduct == null)
        {
          productType = "02";       //services
          spcProduct =
              prodEng.getSPCProductByExternalID(productId, logsys,
                                                                 productType);
        }
      }
      catch (ProductInconsistentDBException e)
      {
        logging.traceThrowableT(500,
                                "Invalid product in DB" + productId,
                                e);
      }
      if (spcProduct == null)
      {
        String exc =
          "IDENTIFIED_DATA_NOT_FOUND: Product with logsys/id/type = " +
          logsys + "/" + productId + "/" + productType;
        logging.warningT(exc);
        return;
      }

      logging.debugT("Product with logsys/id/type = " + logsys +
                     "/" + productId + "/" + productType +
                     " found for instance" +
                     ddb_get_inst_external_form());
      kbrti_internal kbProxy =
        (kbrti_internal)ddb_get_ddb().ddb_get_kb();

      ISPCProduct spcProductImp =
        spcProduct;
      // Type and logical system are overwritten with the product's own values. The object type
      // used for the KB key comes from the product, not from the "01"/"02" lookup codes.
      productType = spcProductImp.getProductType(); //material type
      logsys = spcProductImp.getLogicalSystem();

      object_type obj_type =
        object_type.kbrtx_get_object_type_for_product_type(productType);

      String class_type = "300";
      IProductDescription[] productDescriptors =
        spcProductImp.getDescriptions();
      //check again in the sync block
      synchronized (kbProxy)
      {
        oo_class_key key =
          kbProxy.kb_make_class_key(obj_type, class_type, productId);
        kb_type productObjInKb = key.kb_find_oo_class();  
        if (productObjInKb == null)
        {
          try
          {
            productObjInKb =
                kbProxy.createDynamicallyLoadedProduct(key,
                                                                        new unit_imp(spcProductImp.getBaseUnit().toString()),
                                                                        null,
                                                                        spcProductImp.getStandardProductId());
              
          // The new product class becomes a subclass of this instance's current type. The EAL
          // knowledge base, when present, is then told about the same pair.
          kb_type superClass = ddb_get_inst_type();
          assignToSuperClass(productObjInKb, superClass, kbProxy, productDescriptors);
          Config ealConfig = ddb_get_cfg().getEALConfig();
          if(ealConfig != null)
          {
            ealConfig.getKnowledgeBase().initInstType(productObjInKb, superClass); 
          }
          }
          catch (ProductInconsistentDBException e)
          {
            logging.traceThrowableT(500,
                                    "Invalid product in DB" + productId,
                                    e);
          }
        }
        else
        {      
          logging
             .warningT("Product " + key + " already exists in the KB");
        }
      }
    }
    catch (Exception e)
    {
      String log =
        "Exception occurred while fetching product: " + value;
      logging.errorT(log);
      logging.traceThrowableT(500, e.getMessage(), e);
    }
  }

  private void assignToSuperClass(kb_type subType, kb_type superType,
                                 kbrti_internal kbProxy,
                                 IProductDescription[] productDescriptors)
  {
    //Instance type should get the reference product type 
    //Assigning instance type to the product type
    //If both are not the complex class type
    if (subType instanceof kb_abstract_type_imp &&
        superType instanceof kb_abstract_type_imp)
    {
      kb_abstract_type_imp subClass = (kb_abstract_type_imp)subType;
      kb_abstract_type_imp superClass = (kb_abstract_type_imp)superType;
      if (null == subClass || null == superClass)
      {
        logging.errorT("Invalid arguments passed for " +
                       "creating runtime inheritance: " +
                       "Sub Class = " + subClass +
                       "Super Class = " + superClass);
      }
      // A product type cannot act as the superclass. The link is refused and nothing is changed.
      if (superClass instanceof kb_product_imp)
      {
        logging.warningT("Super class " +
                         superType.toString() +
                         " is a non-class type. Cannot " +
                         "assign product " + subType.toString() +
                         " as subtype");
        return;
      }
      // The pair is entered into the working set's po_enter_pair_p before the direct superclass is
      // added to the subclass.
      kbProxy.kb_get_working_set().kb_get_ppo().po_enter_pair_p(superClass,
                                                                 subClass);
      subClass.kbrtx_add_direct_superclass(superClass);
      // Each product description sets the class text for its own language. An empty descriptor
      // array sets no text.
      for (IProductDescription prdDesc: productDescriptors)
      {
        language lang =
          language.find_language(prdDesc.getLanguage());
        ((kbrti_gen_oo_class)subClass).kbrtx_set_text(prdDesc.getShortText(),
                                                      lang);
      }
      subClass.set_load_level(1);
    }
    else {
      logging.errorT("Invalid product types for establishing " +
                     "hierarchy for newly added product: " +
                     subType.toString());
    }
  }

  public boolean setValidPrioritizedDefaultValue(kb_cstic kbCstic)
  {
    Object prioritizedValues = null; // prioritized Values coming from KB
    boolean result = false; //This is for providing the info if a new default value is set
    //for the cstic.
    
    if (kbCstic == null)
    {
      throw new IllegalArgumentException("cstic not specified");
    }

    ddbx_verify_inst_in();

    cstic_value csticValueExi = null;
    String highestPriorityDefaultValue = null;
    
    // if no descriptor exist
    if (!kbCstic.kb_has_bdt_type_descriptor_p())
      return result;

    // check here to avoid side effects of call to ddb_get_val
    if (kbCstic.kb_single_valued_p() && kbCstic.kb_get_kind() == 1
        || kbCstic.kb_get_kind() == 3)
    {
      oo_class itype = (oo_class)ddb_get_inst_type();
      prioritizedValues =        ((kb_abstract_type_imp)itype).getPrioritizedDefaultValues(kbCstic);

      if (!cons_cell_ImprovementUtil.nilp(prioritizedValues))
      {
        // check for allowed values out of the given prioritized values.
        // If the current value is a soft sync/default assignment, it is replaced by the
        // allowed prioritized default value or retracted if there is none.
        
        // Get the Current value in the SCE. If it does not exists null is returned.
        csticValueExi = ddb_get_val(kbCstic);
        // Only a value held as soft sync or default is touched. A value with any other knowledge
        // type is left as is, and the method returns false.
        if (csticValueExi != null)
        {
          knowledge_type knType = ddb_get_eff_knowledge_type(kbCstic, ddbc_facet.C_VAL, csticValueExi);
          if (knType.equals(ddbc_kntype.C_SOFT_SYNC) || knType.equals(ddbc_kntype.C_DEFAULT))
          { // iterate to check for proper Default value
            String currentCsticValue = ((bdt_value) csticValueExi).to_ext_string();
            highestPriorityDefaultValue =
              getAllowedPrioritizedDefaultValueForCstic(kbCstic, prioritizedValues);
            // No prioritized value lies in the current domain, so the default is retracted and
            // false is returned.
            if(highestPriorityDefaultValue == null)
            {
              // if the allowed pr default value is null then remove the current value
              // of the cstic from SCE as the current value is not consistent anymore.
              ddb_del_default(kbCstic,csticValueExi);
              return false;
            }
            else if(currentCsticValue.equals(highestPriorityDefaultValue))
            {
              return true;
            }
            else if(!currentCsticValue.equals(highestPriorityDefaultValue))
            {
              ddb_set_default(kbCstic, scelib.bdt_from_string(kbCstic,
                                                                          highestPriorityDefaultValue));
              result = true;
            }
          }
        }
        else
        { // Current SCE value is null. Try to set the default
          highestPriorityDefaultValue =
            getAllowedPrioritizedDefaultValueForCstic(kbCstic,
                                                      prioritizedValues);
          // An empty string is not set as a default, and neither is null.
          if (highestPriorityDefaultValue != null && highestPriorityDefaultValue.length() > 0)
          {
            ddb_set_default(kbCstic, scelib.bdt_from_string(kbCstic,
                                                                        highestPriorityDefaultValue));
            result = true;
          }
        }
      }
    }
    return result;
  }  
  
  /**
   * Converts the external string with the cstic's type code before testing domain membership.
   */
  private boolean isValueInCsticDomain(kb_cstic cstic, String csticValue)
  {
    domain csticDomain = ddb_get_dom(cstic);
    cstic_value csticValueObject =
      util_api.bdt_value_from_ext_string(((bdt_type)cstic.kb_get_type_descriptor()).get_type_code(),
                                         csticValue);
    if (csticDomain.util_member_p((bdt_value)csticValueObject))
      return true;
    else
      return false;
  }  
  
  /**
   * Walks the prioritized list in order and keeps the last entry that lies in the current domain.
   * For the list A, B, C with A and C allowed, the result is C. An empty list, or one with no
   * allowed entry, gives null.
   */
  private String getAllowedPrioritizedDefaultValueForCstic(kb_cstic cstic, Object prioritizedValues)
  {
    domain csticDomain = ddb_get_dom(cstic);
    bdt_value prioritizedCsticValue;
    String prioritizedDefaultValue = null;
    String highestPrioritizedDefaultValue = null;
    Enumeration e = cons_cell_ImprovementUtil.elements(prioritizedValues);
    while (e.hasMoreElements())
    {
      prioritizedDefaultValue = (String) e.nextElement();
      prioritizedCsticValue =
        util_api.bdt_value_from_ext_string(((bdt_type)cstic.kb_get_type_descriptor()).get_type_code(),
                                           prioritizedDefaultValue);
      if (csticDomain.util_member_p(prioritizedCsticValue))
      {
        highestPrioritizedDefaultValue = prioritizedDefaultValue;
      }
    }
    return highestPrioritizedDefaultValue;
  }
  
  
  /**
   * While a reload is in progress, adds domain restrictions triggered by loaded facts
   * to the reload agenda.
   */
  boolean checkRelevanceforDomainAgenda(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype)
  {
    // Acts only while a reload is in progress and user domain calculation is active. Otherwise the
    // caller gets false.
    if (m_ddb.isReloadInProgress() && engine_settings.isUserDomCalcActive())
    {
      //Load of User Domains has to be deferred after full reorg.
      KBOManager kboManager = m_ddb.getKBOManagerRef();

      Enumeration triggerFacts = trigger.tms_trigger_elements();
      while (triggerFacts.hasMoreElements())
      {
        ddbi_fact triggerFact = (ddbi_fact)triggerFacts.nextElement();
        // The first trigger fact justified by the load owner queues one agenda entry and returns
        // true. Later trigger facts are not examined.
        if (ddbc.ddb_has_justification_of_owner(triggerFact, m_ddb.ddbx_get_load_owner(), true))
        {
          KboAgendaEntry domainRestrictionEntry =
            new KboAgendaEntry(18, new Object[] { this, cstic, dom, owner, trigger, jtype },
                               kboManager);

          kboManager.addToReloadAgenda(domainRestrictionEntry);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Set the orchestrated instance associated with this instance.
   * @param  orchestratedInstance
   */
  @Override
  public void ddb_set_orch_inst( OrchestratedInstance orchestratedInstance )
  {
    ddbx_set_orch_inst( orchestratedInstance );
  }
  
  /**
   * Get the orchestrated instance associated with this instance.
   */
  @Override
  public OrchestratedInstance ddb_get_orch_inst( )
  {
    return ddbx_get_orch_inst();
  }

  /**
   * Checks in all Norm C-variables of this instance if they have a pricing key. If not,
   * the pricing key of the PricingCvariable is assigned.
   */
  protected void ensurePricingKeyAssignment()
  {
    // Without a pricing C-variable no keys are assigned. Only norm C-variables are visited, and
    // each decides itself whether to set a key.
    ddbc_pricing_c_variable prVar = ddbx_get_pricing_c_variable();
    // If there is no pricing c_variable, return
    if( prVar == null )
    {
      return;
    }

    // Look through all Norm C-variables.
    Enumeration e = m_c_vars.elements();
    while( e.hasMoreElements() )
    {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      if( c_var instanceof ddbc_norm_c_variable )
      {
        (( ddbc_norm_c_variable )c_var).ddbx_maybe_set_pricing_key();
      }
    }
  }
  
     /**
      * Gets the source of knowledge in KBW for Persistent Default
      * @see com.sap.sce.engine.ddb_inst#getMRuleAuthorForPersDflts(com.sap.sce.kbrt.kb_cstic, com.sap.sxe.util.cstic_value, java.lang.String)
      */ 
     @Override
     public knowledge_type getMRuleAuthorForPersDflts(kb_cstic kbCstic, cstic_value sceValue, String author)
                                           throws exc_unknown_inst, exc_not_found
     {
       // Only an author equal to the default knowledge type's DB value can yield C_MRULE.
       // Synchronization is not considered here (false), so soft-sync chains never count.
       if (author != null && author.equals(knowledge_type.C_DEFAULT.ddb_get_db_value()))
       {
         ddb_fact valFact = ddb_find_fact(kbCstic, ddbc_facet.C_VAL, sceValue);
         if (isPersistentDefaultValueFact(kbCstic, valFact, false))
         {
           return knowledge_type.C_MRULE;
         }
         else
         {
           return null;         
         }
       }
       else
       {
         return null;
       }
     }

   
  /**
   * Determines if current value is a persistent default in SCE
   * @param kbCstic
   * @param valFact
   * @param considerSynchronization
   * @return boolean value
   */ 
  private boolean isPersistentDefaultValueFact(kb_cstic kbCstic, ddb_fact valFact, boolean considerSynchronization)
  {
    // A null value fact is never a persistent default.
    if (valFact == null)
      return false;
  
    // If there is a current default fact, then check if it is the same one used by the value
    ddb_fact defaultFact = getCurrentFact(kbCstic, ddbc_facet.C_DEFAULT);
    // When this cstic has a current default fact, that fact alone decides the result.
    if (defaultFact != null)
    {
      return isPersistentDefaultFact(valFact, defaultFact);
    }
    else
    {
      // check the tms justification of the value for default.
      if (considerSynchronization && ddbc.ddb_has_justification_of_type(valFact, knowledge_type.C_SOFT_SYNC, true))
      {
        // Iterate the external justifications and check for a default value for
        // each triggering fact.
        List<tmsc_justification> extJustifications = ((ddbi_fact)valFact).getExternalJustifications();
        // Each external soft-sync justification is followed to its trigger facts. The default fact
        // is looked up on the trigger fact's own instance and cstic.
        for (tmsc_justification extJust : extJustifications)
        {
          if (extJust != null)
          {
            Enumeration extTriggerFactEnum = extJust.tms_get_jst_trigger().tms_trigger_elements();
            while (extTriggerFactEnum.hasMoreElements())
            {
              ddbi_fact extTriggerFact = (ddbi_fact)extTriggerFactEnum.nextElement();
              // A deleted trigger fact ends the scan of this justification's remaining triggers.
              // The next justification is still checked.
              if (extTriggerFact.ddbx_fact_deleted_p())
              {
                break;
              }
              defaultFact =
                  ((ddbc_inst)extTriggerFact.ddb_get_inst()).getCurrentFact(extTriggerFact.ddb_get_variable().m_cstic,
                                                                            ddbc_facet.C_DEFAULT);
              if (isPersistentDefaultFact(extTriggerFact, defaultFact))
              {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }  
  
  /**
   * Determines if the given default fact belongs to the value fact
   * @param valFact
   * @param defaultFact
   * @return boolean
   */ 
  protected boolean isPersistentDefaultFact(ddb_fact valFact, ddb_fact defaultFact)
  {
    // Only TMS facts carry justifications, so any other fact returns false.
    if (valFact instanceof tmsi_fact)
    {
      tmsi_fact valFactTms = (tmsi_fact)valFact;
  
      Object justifications = valFactTms.tms_get_fact_justifications();
  
      Enumeration justsEnum = cons_cell_ImprovementUtil.elements(justifications);
      while (justsEnum.hasMoreElements())
      {
        tmsc_justification just = (tmsc_justification)justsEnum.nextElement();
        // True only when one justification is owned by the generic default owner and lists the
        // default fact among its triggers.
        if (just.tms_get_jst_owner().tms_matches_owner_p(m_ddb.ddbx_get_generic_default_owner()) &&
            just.tms_get_jst_trigger().memberp(defaultFact))
        {
          return true;
        }
      }
    }
    return false;
  }  
  
  /**
   * Disallowed Values API implementation
   */
  public domain ddb_get_disallowed_values(kb_cstic kbCstic,
                                 domain currentDom)
  {
    if (kbCstic == null)
    {
      throw new IllegalArgumentException("cstic not specified");
    }

    if (!kbCstic.kb_has_bdt_type_descriptor_p())
      throw new exc_access_error(toString()+"."+kbCstic.toString());

    ddbx_verify_inst_in();

    // The result starts as an empty atomic domain of the cstic's type.
    bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
    domain disallowedDom = descr.create_atomic_domain();

    ddbc_c_variable c_var = ddb_get_in_c_variable(kbCstic);

    // if no C-Var, the cstic is somehow out of scope
    // return the empty domain
    if (c_var == null)
    {
      if (!find_cstic(kbCstic))
          throw new exc_access_error (kbCstic 
                                      + " not found in method ddb_get_disallowed_values");
      return disallowedDom;
    }

    // Only norm C-variables are supported. A restrictable one uses currentDom, and a
    // non-restrictable one returns its excluded values. Any other kind throws.
    if (c_var instanceof ddbc_norm_c_variable)
    {
      boolean isRestrictable = c_var.ddb_restrictable_p();
      if (isRestrictable)
      {
        disallowedDom = ddbGetDisalwdValsForRestrCstic(kbCstic, descr, disallowedDom, c_var, currentDom);
        return disallowedDom;
      }
      else
      {
        return ddbx_get_excluded_values(c_var, descr);
      }
    }
    else
    {
      throw new exc_access_error(toString()+"."+kbCstic.toString());
    }
  }

  /**
   * Performs the aspects of auto specialization of the current instance
   */
  protected void performAutoSpecialization()
  {
    // Do not allow re-entrant calls here.
    if (isBeingAutoSpecialized)
    {
      return;
    }
    // An instance that is no longer in the database is not specialized. A warning is logged
    // instead.
    if (!ddb_inst_in_p()) 
    {
      logging.warningT("Instance is deleted during auto specialization"+toString());
      return;
    }

    if (ddb_is_part_inst_p() && ddb_auto_specializable_p())
    {
      // An invalid specialization is undone before specializing again.
      if (ddb_specialization_invalid_p())
      {
        ddb_auto_unspecialize_inst();
      }
      ddb_auto_specialize_inst();
    }
  }
  
  
  /**
   * While the module specialization, this function activates the screened type of facts
   * Screened type of facts are those for which the specialized type is not equal to current type
   */
   public void activateScreenedTypeOfFacts ()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     ddbi_fact_container facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
     
     for (Enumeration e = facts.elements(); e.hasMoreElements();)
     {
       ddbi_fact toFact = (ddbi_fact) e.nextElement();
       // Only current C_SPEC facts bound to a type other than the current type are affected. A
       // fact without a singleton trigger is skipped, because none is created here.
       if (toFact.ddbx_fact_current_p() && (toFact.ddb_get_binding() != m_curr_type))
       {
         tmsc_trigger singleton_trigger = toFact.tms_get_singleton_trigger_no_create();
         if (singleton_trigger != null)
         {
           singleton_trigger.tmsx_propagate_active(ddb_get_ddb().ddb_get_tms());
         }
       }
     }
   }
   
   /**
    * Inactivates the screened type of facts
    */
   public void inActivateScreenedTypeOfFacts ()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     ddbi_fact_container facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
     
     for (Enumeration e = facts.elements(); e.hasMoreElements();)
     {
       ddbi_fact toFact = (ddbi_fact) e.nextElement();
       // Uses the same selection as activateScreenedTypeOfFacts but propagates inactive, so the
       // two calls undo each other on the same fact set.
       if (toFact.ddbx_fact_current_p() && (toFact.ddb_get_binding() != m_curr_type))
       {
         tmsc_trigger singleton_trigger = toFact.tms_get_singleton_trigger_no_create();
         if (singleton_trigger != null)
         {
           singleton_trigger.tmsx_propagate_inactive(ddb_get_ddb().ddb_get_tms());
         }
       }
     }
   }   
   
   /**
    * Returns the C-variable of a given cstic name 
    */
   protected ddbc_c_variable getCvariableByName(String csticName)
   {
     // Returns null when no cstic with this name exists on the instance.
     kb_cstic cstic = ddb_get_inst_cstic(csticName);
     if(cstic != null)
     {
       return ddb_get_c_variable(cstic);
     }
     else
     {
       return null;
     }
   }  
  
   /**
    * Appends to result, in this order, the loader-only facts of the type variable, the C-variables
    * and the P-variables. A null P-variable sequence is skipped.
    */
   protected void getLoaderOnlyFacts(ddbc_fact_seq result)
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     t_var.getLoaderOnlyVarFacts(result);
  
     read_only_sequence c_vars = ddb_get_c_variables();
     for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
     {
       ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
       c_var.getLoaderOnlyVarFacts(result);
     }
     
     read_only_sequence p_vars = ddb_get_p_variables();
     if (p_vars != null)
     {
       for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
       {
         ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
         p_var.getLoaderOnlyVarFacts(result);
       }
     }
   }
   
   /**
    * typeOfFacts selects the type variable's facts and csticFacts selects C- and P-variable facts.
    * With both false nothing is appended.
    */
   protected void getPositiveUdsFacts(ddbc_fact_seq result, List<ddbc_sr_c_variable> udsRelevantCstics, boolean typeOfFacts, boolean csticFacts)
   {
     if (typeOfFacts)
     {
       ddbc_t_variable t_var = ddb_get_t_variable();
       t_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
     }
     if (csticFacts)
     {
       read_only_sequence c_vars = ddb_get_c_variables();
       for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
       {
         ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
         c_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
       }
       
       read_only_sequence p_vars = ddb_get_p_variables();
       if (p_vars != null)
       {
         for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
         {
           ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
           p_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
         }
       }
     }
   }
   
   
   /**
    * Resets the Uds numbers of the variables of this instance.
    */
   public void reSetUdsNumbers()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     t_var.reSetUdsNumbers();
  
     read_only_sequence c_vars = ddb_get_c_variables();
     for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
     {
       ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
       c_var.reSetUdsNumbers();
     }
     
     read_only_sequence p_vars = ddb_get_p_variables();
     if (p_vars != null)
     {
       for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
       {
         ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
         p_var.reSetUdsNumbers();
       }
     }
   }
}
