package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.casebase.Case;
import com.sap.sce.casebase.CaseBase;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.front.base.StandaloneSCEItem;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.session.SessionData;

/**
 * Changes the product of the item of a configuration or, if the configuration has no
 * SPC item, replaces the configuration by the case found for the product.
 */

public class ChangeItemProduct extends SCECommand implements Handler, IChangeItemProduct
{

   /**
    * No resources are set up per handler context.
    */
   @Override
   public void init(HandlerContext context)
   {
   }


   /**
    * Nothing is held that needs releasing.
    */
   @Override
   public void destroy()
   {
   }


   @Override
   public void handleRequest() throws AbapException
   {

      // The logging handle is assigned on every request before any other step uses it.
      logging = LoggingServiceFactory.getLoggingHandle(ChangeItemProduct.class.getName());

      JCoFunction function = functionCall.getCallDescription();

      JCoParameterList imports = function.getImportParameterList();
      Config config = getConfig();

      String productId = getImportString(imports, "PRODUCT_ID");

      String dataModel = getImportString(imports, "DATA_MODEL");

      // the product is retrieved from the item of the configuration
      SCEItem item = config.getItem();

      // Only an item of an SPC document gets the new product; any other configuration is treated
      // as standalone and may be replaced by a case.
      if (item != null && item instanceof ISPCItem)
      {
         // item of an SPC document
         ISPCItem spcItem = (ISPCItem) item;

         // Logical system and product type come from the current product, so only the product id
         // can change; the new product must exist with the same logical system and type.
         String logsys = (spcItem.getSPCProduct()).getLogicalSystem();
         String type = (spcItem.getSPCProduct()).getProductType();

         ISPCProduct spcProduct = null;

         // A missing DATA_MODEL import falls back to the data model stored in the item.
         if (dataModel == null)
         {
            // Datamodel is not sent as an import parameter => use the datamodel
            // stored in the item
            dataModel = spcItem.getDatamodelName();
         }

         IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(
                                                                                      dataModel);
         try
         {
            // An inconsistent-DB error leaves spcProduct null, which is reported as
            // COMMAND_EXCEPTION below.
            spcProduct = prodEng.getSPCProductByExternalID(productId, logsys, type);
         }
         catch (ProductInconsistentDBException e)
         {
            logging.throwing(e);
         }

         if (spcProduct == null)
         {
            String exc = "IDENTIFIED_DATA_NOT_FOUND: " + "Product with logsys/id/type = "
                         + logsys + "/" + productId + "/" + type;
            logging.errorT(exc);
            throw new AbapException("COMMAND_EXCEPTION", exc);
         }
         spcItem.setSPCProduct(spcProduct);

         logging.debugT("Product with logsys/id/type = " + logsys + "/" + productId
                        + "/" + type + " set for spcItem with ITEM_ID="
                        + item.getItemId());
      }
      else
      {
         // standalone case
         CaseBase cbase = CaseBase.getCaseBase();
         KnowledgeBase kb = config.getKnowledgeBase();
         String type = config.getRootInstance().getType().getObjectType();
         String kbLogsys = kb.getKbLogsys();
         try
         {
            // Without a case for the product the configuration stays as it is and nothing is
            // reported. Any exception is logged and reported as COMMAND_EXCEPTION.
            Case thecase = cbase.getCase(kbLogsys, productId, type);
            if (thecase != null)
            {
               String configId = getImportString(imports, "CONFIG_ID");

               EalSession ealSession = new EalSession();
               config = cbase.getConfig(ealSession, thecase, kb);
               logging.debugT("config data replaced by Case " + thecase.toString());
               // add config to global session data
               SessionData globalData = functionCall.getGlobalSessionData();
               // The replacement is registered in the global session data under the imported
               // CONFIG_ID so that later calls work on it.
               configId = ConfigIdManager.setConfig(globalData, configId, config);
               // The new configuration is flagged as changed, and a standalone item also keeps the
               // case it came from.
               if (config.getItem() != null)
               {
                  if (config.getItem() instanceof StandaloneSCEItem)
                  {
                     ((StandaloneSCEItem) config.getItem()).setCase(thecase);
                  }
                  // mark the replaced configuration as changed
                  config.getItem().setConfigHasChanged(true);
               }

            }
         }
         catch (Exception e)
         {
            String exc = "Could not create new configuration for product:" + kbLogsys
                         + "/" + productId + "/" + type + ": " + e;
            logging.errorT(exc);
            logging.throwing(e);
            throw new AbapException("COMMAND_EXCEPTION", exc);
         }

      }

   }

}
