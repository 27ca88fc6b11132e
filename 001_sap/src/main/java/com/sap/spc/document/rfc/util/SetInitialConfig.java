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
import com.sap.spc.document.rfc.CreateConfig;
import com.sap.spc.document.rfc.SCECommand;
import com.sap.spe.document.ISession;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.session.SessionData;

/**
 * This Handler sets the initial configuration
 * for the item identified via DocumentID and ItemID (or ConfigID).
 * 
 * @see com.sap.spc.document.rfc.util.ISetInitialConfig
 * 
 */
public class SetInitialConfig extends SCECommand implements Handler, ISetInitialConfig {

  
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
   * This method sets the initial configuration
   * for the item identified via DocumentID and ItemID.
   * If an initial configuration exists, it will be replaced by the new one.
   */
  @Override
  public void handleRequest() throws AbapException, HandlerAbortException {
    // init logging
    logging = LoggingServiceFactory.getLoggingHandle(SetInitialConfig.class.getName());

    // get parameters from function call
    JCoFunction function = functionCall.getCallDescription();
    JCoParameterList imports = function.getImportParameterList();

    // get input parameters
    String documentId = getImportString(imports, "DOCUMENT_ID");
    String itemId = getImportString(imports, "ITEM_ID");
    String configId = getImportString(imports, "CONFIG_ID");


    ISPCItem item = null;
    // The item is found in the same two ways as in GetInitialConfig. A null CONFIG_ID means
    // session, document and ITEM_ID are used; otherwise the item comes from the configuration.
    if (configId == null) {
      // get session from the call interface.
      SessionData sessionData = functionCall.getGlobalSessionData();
      // The call fails if no session is stored under SPC_SESSION.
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
      // A configuration whose item is null or not an ISPCItem leaves item null, which ends in the
      // exception below.
      if (config.getItem() instanceof ISPCItem) {
        item = (ISPCItem)config.getItem();
      }
    }
    
    // The item is resolved before the input configuration is checked, so an unknown item is
    // reported even when EXT_CONFIG is also empty.
    if (item == null){
      logging.errorT("Item missing: ITEM_ID = "+itemId);
      throw new AbapException("COMMAND_EXCEPTION","IDENTIFIED_DATA_NOT_FOUND: ITEM_ID="+itemId+
                                                  "DOCUMENT_ID="+documentId+
                                                  "CONFIG_ID="+configId);
    }

    // extract configuration from parameters
    JCoStructure extConfigStr = imports.getStructure("EXT_CONFIG").getStructure("EXT_CONFIG");
    boolean externalConfigProvided = CreateConfig.externalConfigProvided(extConfigStr);
    if (externalConfigProvided){
      // Any existing initial configuration is replaced as a whole, not merged.
      ext_configuration extConfig = CreateConfig.getExtConfig(extConfigStr);
      // set and replace configuration for the item
      item.setInitialConfiguration(extConfig);
    }else{
      // An empty EXT_CONFIG is an error here and leaves the item's initial configuration
      // unchanged.
      logging.errorT("Initial Config missing");
      throw new AbapException("COMMAND_EXCEPTION","Initial Config missing for ITEM_ID="+itemId+
                                                  "DOCUMENT_ID="+documentId);
    }
  }
}
