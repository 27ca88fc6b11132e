/*
 * Rebuilds an external configuration from XML text delivered as rows of the EXT_CONFIG_XML table.
 * The XML_LINE values are joined in row order into one string and parsed into an external
 * configuration. That configuration is copied into the EXT_CONFIG export structure by
 * ExternalConfigConverter. A missing table, no rows, an empty joined text or a null parse result
 * each end the call without filling EXT_CONFIG.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

/**
 * Command class that converts XML lines into an external configuration.
 *
 */
public class ConvertXmlToIdoc extends SCECommand implements Handler, IConvertXmlToIdoc
{
	  /**
	   * Command constructor.
	   */
	  public ConvertXmlToIdoc()
	  {
	  }
	  
	  /**
	   * Performs the Function module Call.
	   *
	   * @throws AbapException
	   *             if the external configuration cannot be created
	   */
	  public void handleRequest() throws AbapException
	  {
		  logging = LoggingServiceFactory.getLoggingHandle(ConvertXmlToIdoc.class.getName());
		  
			final JCoFunction function = this.functionCall.getCallDescription();
			
			final JCoParameterList imports = function.getImportParameterList();
			final JCoParameterList exports = function.getExportParameterList();
			final JCoTable xmlTable;
			// The accumulator starts empty so that the first row is appended without any prefix.
			String xmlConfigString = "";
			ext_configuration extConfig = null;
			
			xmlTable = imports.getTable("EXT_CONFIG_XML");
			if (xmlTable == null)
			{
				return;
			}
			
			if (xmlTable.getNumRows() == 0)
			{
				return;
			}
			
			for (int i = 0; i < xmlTable.getNumRows(); i++)
			{	
				xmlTable.setRow(i);
								
				String line;					
				line = xmlTable.getString("XML_LINE");
				
				// Rows are joined with no separator, so text split at fixed widths comes back
				// intact. For example, rows of 512 and 276 characters rebuild a 788-character
				// text.
				xmlConfigString = xmlConfigString + line;
			}
			
			// Rows that exist but all hold empty lines still end the call here.
			if (xmlConfigString.length() == 0)
			{
				return;
			}
			
			try
			{
				// Any parse failure becomes COMMAND_EXCEPTION with a generic message; the
				// underlying exception is only logged.
				extConfig = c_ext_cfg_imp.cfg_ext_read_data_from_string(xmlConfigString);
			}
			catch (Exception e)
			{
				String errorStr = "Exception occured while creating external configuration";
				logging.errorT(errorStr);
				logging.throwing(e);
				throw new AbapException("COMMAND_EXCEPTION", errorStr);				
			}
			
			if (extConfig == null)
			{
				return;
			}
			
			JCoStructure extConfigStr = exports.getStructure("EXT_CONFIG");
		    
		    // The converter fills the structure obtained from the exports, and the filled
		    // structure is then set back as the EXT_CONFIG value.
		    ExternalConfigConverter.getConfig(extConfig, extConfigStr);
		    exports.setValue("EXT_CONFIG", extConfigStr);
			
	  }

	  
	  /** Initialization method.<br>
	   * Empty.
	   *
	   * @param handlerContext not used
	   */
	  public void init(HandlerContext handlerContext)
	  {
	  }
	  

	  /**
	   * Destruction method.<br>
	   * Empty.
	   */
	  public void destroy()
	  {
	  }
}
