package com.sap.spc.document.rfc.util;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.rfc.ExternalConfigConverter;
import com.sap.spc.document.rfc.SCECommand;
import com.sap.spe.document.ISession;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.session.SessionData;

/**
 * This Handler retrieves the initial configuration
 * for the item identified via DocumentID and ItemID (or ConfigID), if available, from the item.
 * 
 * @see com.sap.spc.document.rfc.util.IGetInitialConfig
 * 
 */
public class GetInitialConfig extends SCECommand implements Handler, IGetInitialConfig {

  
  /**
   * The handler supports no additional initialization. 
   */
  @Override
  public void init(HandlerContext context){
    // nothing to do
  }

  /**
   * Nothing to do while destroying the handler.
   */
  @Override
  public void destroy(){
    // nothing to do
  }

  /**
   * This method retrieves the initial configuration
   * for the item identified via DocumentID and ItemID, if available, from the item.
   */
  @Override
  public void handleRequest() throws AbapException, HandlerAbortException {
    // init logging
    logging = LoggingServiceFactory.getLoggingHandle(GetInitialConfig.class.getName());

    // get parameters from function call
    JCoFunction function = functionCall.getCallDescription();
    JCoParameterList imports = function.getImportParameterList();
    JCoParameterList exports = function.getExportParameterList();

    // get input parameters
    String documentId = getImportString(imports, "DOCUMENT_ID");
    String itemId = getImportString(imports, "ITEM_ID");
    String configId = getImportString(imports, "CONFIG_ID");


    ISPCItem item = null;
    // There are two ways to find the item. When CONFIG_ID is null, the document comes from the SPC
    // session and ITEM_ID picks the item. Otherwise the item is taken from the configuration, and
    // DOCUMENT_ID and ITEM_ID are not used for the lookup.
    if (configId == null) {
      // get session from the call interface.
      SessionData sessionData = functionCall.getGlobalSessionData();
      // The session must be stored under SPC_SESSION in the global session data; without it the
      // call fails.
      ISession spcSession = (ISession)sessionData.getAttribute("SPC_SESSION");
      if (spcSession == null){
        logging.errorT("SPC session missing");
        throw new AbapException("COMMAND_EXCEPTION","SPC session missing");
      }
      ISPCDocument spcDocument = (ISPCDocument)spcSession.getDocument(documentId);
      if (spcDocument == null){
        String exc = "IDENTIFIED_DATA_NOT_FOUND: DOCUMENT_ID="+documentId;
        logging.errorT(exc);
        throw new AbapException("COMMAND_EXCEPTION",exc);
      }
      item = spcDocument.getSPCItem(itemId);
    } else {
      // get config by its id and take the item from it.
      Config config = getConfig(configId);
      // If the configuration's item is null or not an ISPCItem, item stays null and the request
      // fails below.
      if (config.getItem() instanceof ISPCItem) {
        item = (ISPCItem)config.getItem();
      }
    }
    
    // This is the single failure point for both lookup paths, so the message includes all three
    // ids.
    if (item == null){
      logging.errorT("Item missing: ITEM_ID = "+itemId);
      throw new AbapException("COMMAND_EXCEPTION","IDENTIFIED_DATA_NOT_FOUND: ITEM_ID="+itemId+
                                                  "DOCUMENT_ID="+documentId+
                                                  "CONFIG_ID="+configId);
    }

    // get configuration from the item
    ext_configuration extConfig = item.getInitialConfiguration();

    // An item without an initial configuration is not an error. EXT_CONFIG is then left unset.
    if (extConfig != null){
      // set parameter for return structure
      JCoStructure extConfigAndItemStr = exports.getStructure("EXT_CONFIG");
      // The export EXT_CONFIG wraps a nested EXT_CONFIG structure, and only the inner one is
      // filled.
      JCoStructure extConfigStr = extConfigAndItemStr.getStructure("EXT_CONFIG");
      ExternalConfigConverter.getConfig(extConfig, extConfigStr);

      if (logging.beDebug())
      {
        logging.debugT("EXT_CONFIG = "+extConfigStr.toXML());
      }
      exports.setValue("EXT_CONFIG",extConfigAndItemStr);
    }
  }
}
