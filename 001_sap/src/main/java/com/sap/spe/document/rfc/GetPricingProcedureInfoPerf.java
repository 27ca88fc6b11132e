/*
 * Answers the same procedure-information request as GetPricingProcedureInfo, but obtains all five
 * result tables through getTablesTable rather than getExportTable. It reads application, usage and
 * procedure name, loads the procedure from the pricing customizing engine for that usage, and
 * lists its condition types in three tables. It then asks the document engine for the relevant
 * attribute names and access timestamp names and lists them in two more tables. Lookup failures
 * are written to the protocol and stop the handler, and tables filled up to that point stay in
 * place.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.condmgnt.customizing.IProcedure;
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

public class GetPricingProcedureInfoPerf
    extends DocHandlerAdapter
{
  private static final String IV_APPLICATION    = "IV_APPLICATION";
  private static final String IV_USAGE          = "IV_USAGE";
  private static final String IV_PROCEDURE      = "IV_PROCEDURE";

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

    IPricingCustomizingEngine prCustEng = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(sUsage);
    procedure = null;
    
    try{
      // The procedure will throw an ConditionInconsistentDBException
      procedure = prCustEng.getProcedure(sApplication, sImpProcedure);
    } catch(ConditionInconsistentDBException e){
      appendProtocolLine(e);
      return;
    }

    // Null means the procedure could not be read; both keys go into the message and no table is
    // touched.
    if(procedure == null){
      appendProtocolLine(MESSAGE_PRICING_PROCEDURE_CANNOT_BE_READ, new Object[]{sImpProcedure, sApplication});
      return;
    }

    // The cast to IPricingProcedure is required for the pricing getters and throws
    // ClassCastException if the procedure is of another kind.
    IPricingConditionType extConditionTypes[] = ((IPricingProcedure)procedure).getConditionTypesWithDataSource();
    extCondTypes = getTablesTable(ET_EXT_COND_TYPES);
    // Rows are appended in one call and then filled by index from 0; an empty array appends
    // nothing and leaves the table empty.
    extCondTypes.appendRows(extConditionTypes.length);
    for(int i = 0; i < extConditionTypes.length; i++)
    {
      extCondTypes.setRow(i);
      extCondTypes.setValue("KSCHL"  , extConditionTypes[i].getName());
      extCondTypes.setValue("DTASRC" , extConditionTypes[i].getDataSource());
      // The purpose name is written only when a purpose is assigned; otherwise the row's PURP
      // keeps its default.
      if(extConditionTypes[i].getPurpose()!=null) extCondTypes.setValue("PURP" , extConditionTypes[i].getPurpose().getName());
    }

    IPricingConditionType headConditionTypes[] = ((IPricingProcedure)procedure).getAvailableHeaderConditionTypes();
    headCondTypes = getTablesTable(ET_HEAD_COND_TYPES);
    headCondTypes.appendRows(headConditionTypes.length);
    for(int i = 0; i < headConditionTypes.length; i++)
    {
      headCondTypes.setRow(i);
      // Only the condition type name is written, into column 0; item types below follow the same
      // pattern.
      headCondTypes.setValue(0 , headConditionTypes[i].getName());
    }

    IPricingConditionType itemConditionTypes[] = ((IPricingProcedure)procedure).getAvailableItemConditionTypes();
    itemCondTypes = getTablesTable(ET_ITEM_COND_TYPES);
    itemCondTypes.appendRows(itemConditionTypes.length);
    for(int i = 0; i < itemConditionTypes.length; i++)
    {
      itemCondTypes.setRow(i);
      itemCondTypes.setValue(0 , itemConditionTypes[i].getName());
    }

    // Relevant attributes are read after the condition types, so a failure below still returns
    // those three tables.
    IDocumentEngine documentEngine = DocumentEngineFactory.getFactory().getDocumentEngine();

    IRelevantAttributes relevantAttributes = null;
    try{
      relevantAttributes = documentEngine.getRelevantAttributes(sApplication, sUsage, sImpProcedure);
    } catch(ConditionInconsistentDBException e){
      appendProtocolLine(e);
      return;
    }

    // When there are no relevant attributes, neither name table gets rows and no message is
    // written.
    if(relevantAttributes != null){
      String[] relevantAttributeNames = relevantAttributes.getRelevantAttributes();
      JCoTable headAttrNames = getTablesTable(ET_ATTRIBUTE_NAMES);
      headAttrNames.appendRows(relevantAttributeNames.length);
      for(int i = 0; i < relevantAttributeNames.length; i++)
      {
        headAttrNames.setRow(i);
        headAttrNames.setValue(0 , relevantAttributeNames[i]);
      }
    
      // Each access timestamp name becomes one row of the timestamp table, in the order the
      // attributes object returns them.
      String[] accessTimestamps = relevantAttributes.getConditionAccessTimestampNames();
      JCoTable timestampNames = getTablesTable(ET_TIMESTAMP_NAMES);
      timestampNames.appendRows(accessTimestamps.length);
      for(int i = 0; i < accessTimestamps.length; i++)
      {
        timestampNames.setRow(i);
        timestampNames.setValue(0 , accessTimestamps[i]);
      }
    }
  }
}
