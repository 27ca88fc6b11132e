/*
 * Serves a remote request for the layout of a pricing procedure: it reads application, usage and
 * procedure name, asks the pricing customizing engine of that usage for the procedure, and fills
 * five export tables. Three tables list the procedure's condition types: those with a data source,
 * those available at header level and those available at item level. Two more list attribute names
 * and access timestamp names that the document engine returns for the same three keys. Each
 * failure is written as a protocol line and ends the handler, and any tables already filled stay
 * as they are.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;

/***********************************************************************************************/
/*** exported                                                                            *******/
/***********************************************************************************************/

public class GetPricingProcedureInfo
    extends DocHandlerAdapter
{
  /**
   * Import parameter names; all three values are passed unchanged to both the customizing engine
   * and the document engine.
   */
  private static final String IV_APPLICATION    = "IV_APPLICATION";
  private static final String IV_USAGE          = "IV_USAGE";
  private static final String IV_PROCEDURE      = "IV_PROCEDURE";

  /**
   * Export table names; the first three are filled from the procedure, the last two from the
   * relevant attributes.
   */
  private static final String ET_EXT_COND_TYPES    = "ET_EXT_COND_TYPES";
  private static final String ET_HEAD_COND_TYPES   = "ET_HEAD_COND_TYPES";
  private static final String ET_ITEM_COND_TYPES   = "ET_ITEM_COND_TYPES";
  private static final String ET_ATTRIBUTE_NAMES   = "ET_ATTRIBUTE_NAMES";
  private static final String ET_TIMESTAMP_NAMES   = "ET_TIMESTAMP_NAMES";

  @Override
  public void handleDocRequest()
  {
    String          sApplication;
    String          sUsage;
    String          sImpProcedure;
    IProcedure      procedure;
    JCoTable     extCondTypes;
    JCoTable     headCondTypes;
    JCoTable     itemCondTypes;

    sApplication    = getImportString(IV_APPLICATION);
    sUsage          = getImportString(IV_USAGE);
    sImpProcedure   = getImportString(IV_PROCEDURE);

    IPricingCustomizingEngine prCustEng = null;
    // The engine is chosen by usage alone; if the condition cache cannot supply it, the error goes
    // to the protocol and nothing is exported.
    try{
      //Throws ConditionCacheException
      prCustEng = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(sUsage);
      procedure = null;
    } catch (ConditionCacheException e){
      // Throw exception from the customizing engine.
      appendProtocolLine(e);
      return;
    }

    try{
      // The procedure will throw an ConditionInconsistentDBException
      procedure = prCustEng.getProcedure(sApplication, sImpProcedure);
    } catch(ConditionInconsistentDBException e){
      appendProtocolLine(e);
      return;
    }

    // A null procedure means it could not be read; both keys go into the message so the caller
    // sees which combination failed.
    if(procedure == null){
      appendProtocolLine(MESSAGE_PRICING_PROCEDURE_CANNOT_BE_READ, new Object[]{sImpProcedure, sApplication});
      return;
    }

    // The cast gives access to the pricing-specific getters and fails with ClassCastException if
    // the returned procedure is of another kind.
    IPricingConditionType extConditionTypes[] = ((IPricingProcedure)procedure).getConditionTypesWithDataSource();
    extCondTypes = getExportTable(ET_EXT_COND_TYPES);
    // All rows are appended in one call and then addressed from index 0, so with three condition
    // types rows 0, 1 and 2 are filled; an empty array appends nothing and skips the loop.
    extCondTypes.appendRows(extConditionTypes.length);
    for(int i = 0; i < extConditionTypes.length; i++)
    {
      extCondTypes.setRow(i);
      extCondTypes.setValue("KSCHL"  , extConditionTypes[i].getName());
      extCondTypes.setValue("DTASRC" , extConditionTypes[i].getDataSource());
      // PURP is written only when a purpose is assigned; otherwise that field of the row keeps the
      // table's default.
      if(extConditionTypes[i].getPurpose()!=null) extCondTypes.setValue("PURP" , extConditionTypes[i].getPurpose().getName());
    }

    IPricingConditionType headConditionTypes[] = ((IPricingProcedure)procedure).getAvailableHeaderConditionTypes();
    headCondTypes = getExportTable(ET_HEAD_COND_TYPES);
    headCondTypes.appendRows(headConditionTypes.length);
    for(int i = 0; i < headConditionTypes.length; i++)
    {
      headCondTypes.setRow(i);
      // Header and item tables carry only the condition type name, written into their first column
      // by index.
      headCondTypes.setValue(0 , headConditionTypes[i].getName());
    }

    IPricingConditionType itemConditionTypes[] = ((IPricingProcedure)procedure).getAvailableItemConditionTypes();
    itemCondTypes = getExportTable(ET_ITEM_COND_TYPES);
    itemCondTypes.appendRows(itemConditionTypes.length);
    for(int i = 0; i < itemConditionTypes.length; i++)
    {
      itemCondTypes.setRow(i);
      itemCondTypes.setValue(0 , itemConditionTypes[i].getName());
    }

    // Attribute names come from the document engine rather than the customizing engine, but are
    // looked up with the same application, usage and procedure.
    IDocumentEngine documentEngine = DocumentEngineFactory.getFactory().getDocumentEngine();

    IRelevantAttributes relevantAttributes = null;
    try{
      relevantAttributes = documentEngine.getRelevantAttributes(sApplication, sUsage, sImpProcedure);
    } catch(ConditionInconsistentDBException e){
      // Failing here ends the request after the three condition type tables are already filled;
      // the two name tables stay empty.
      appendProtocolLine(e);
      return;
    }

    // A null result is not treated as an error: no message is written and both name tables are
    // left empty.
    if(relevantAttributes != null){
      String[] relevantAttributeNames = relevantAttributes.getRelevantAttributes();
      JCoTable headAttrNames = getExportTable(ET_ATTRIBUTE_NAMES);
      headAttrNames.appendRows(relevantAttributeNames.length);
      for(int i = 0; i < relevantAttributeNames.length; i++)
      {
        headAttrNames.setRow(i);
        headAttrNames.setValue(0 , relevantAttributeNames[i]);
      }

      // Timestamp names come from the same relevant-attributes object and are exported one per
      // row, in the order returned.
      String[] accessTimestamps = relevantAttributes.getConditionAccessTimestampNames();
      JCoTable timestampNames = getExportTable(ET_TIMESTAMP_NAMES);
      timestampNames.appendRows(accessTimestamps.length);
      for(int i = 0; i < accessTimestamps.length; i++)
      {
        timestampNames.setRow(i);
        timestampNames.setValue(0 , accessTimestamps[i]);
      }
    }
  }
}
