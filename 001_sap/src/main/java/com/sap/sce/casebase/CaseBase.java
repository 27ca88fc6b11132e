package com.sap.sce.casebase;

import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

import java.util.Enumeration;

/**
 * Entry point to the case base. The concrete implementation is chosen at each call to getCaseBase.
 */
public abstract class CaseBase
{
  /**
   * This flag is mutable and read on every getCaseBase call. Changing it affects only later calls,
   * not instances already handed out.
   */
  public static boolean C_CASEBASE_DISABLED = false;
	
  public static final String CASEBASE_CATEGORY = "AP_CFG/CASEBASE";

  /**
   * A new instance is returned on every call, not a singleton. Index caching lives in the
   * implementation's cache region, not in this object.
   */
  public static CaseBase getCaseBase()
  {
	if (CaseBase.C_CASEBASE_DISABLED) {
		return new DisabledCaseBase();	
	}
	else {
		return new CaseBaseImpl();	
	}
  	
  }

  /**
   * Returns an index for the given standard product relative to the given
   * date.
   * 
   * @param mode
   *          the index mode
   * @param standardProductId
   *          the id of the standard product for which an index is created
   * @param productType
   *          the product type needed for getting the product instance
   * @param date
   *          the date for which the product must be valid
   * @param kb
   *          the knowledge base which is used for searching and creation of
   *          products
   * @return the index
   */
  public abstract Index getIndex(int mode, String logsys,
      String standardProductId, String productType, SAPDate date,
      KnowledgeBase kb);

  /**
   * Returns the case with the given product id.
   * 
   * @param productId
   *          the product id of the case
   * @return the case
   */
  public abstract Case getCase(String logsys, String productId,
      String productType);

  /**
   * Returns all cases of the given standard product.
   * 
   * @param standardProductId
   *          the product id of the standard product
   * @return an enumeration of all cases of the given standard product
   */
  public abstract Enumeration getCasesOfStandardProduct(String logsys,
      String standardProductId, String productType);

  /**
   * Creates a configuration for the given case with the given versiondate.
   * 
   * @return the configuration for the given case
   */
  public abstract Config getConfig(EalSession session, Case _case,
      SAPDate version);

  /**
   * Creates a configuration for the given case with the given knowledge base.
   * 
   * @return the configuration for the given case
   */
  public abstract Config getConfig(EalSession session, Case _case,
      KnowledgeBase kb);
}
