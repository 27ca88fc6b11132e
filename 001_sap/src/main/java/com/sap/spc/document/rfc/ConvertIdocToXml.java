/*
 * Converts an external configuration received in the EXT_CONFIG structure into XML text and
 * returns it as rows of the EXT_CONFIG_XML table. The structure is turned into an external
 * configuration object, rendered as a DOM element in a new document and serialised to a string.
 * That string is then cut into rows of at most 512 characters. If no configuration is provided or
 * any conversion step yields null, the call returns with the table unfilled. ConvertXmlToIdoc
 * joins XML_LINE rows back together in order.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Command class that converts an external configuration into XML lines.
 *
 */
public class ConvertIdocToXml extends SCECommand implements Handler, IConvertIdocToXml
{
	/**
	 * Command constructor.
	 */
	public ConvertIdocToXml()
	{
	}

	/**
	 * Performs the Function module Call.
	 *
	 * @throws AbapException
	 *             if the XML document cannot be created
	 */
	public void handleRequest() throws AbapException
	{
		logging = LoggingServiceFactory.getLoggingHandle(ConvertIdocToXml.class.getName());
		
		final JCoFunction function = this.functionCall.getCallDescription();
		
		final JCoParameterList imports = function.getImportParameterList();
		final JCoParameterList exports = function.getExportParameterList();
		final JCoStructure extConfigStr;
		final JCoTable xmlTable;
		ext_configuration extConfig = null;
		
		extConfigStr = imports.getStructure("EXT_CONFIG");
		// Only a structure that CreateConfig recognises as filled is converted; otherwise
		// extConfig stays null and the call ends below.
		if (CreateConfig.externalConfigProvided(extConfigStr))
		{
			extConfig = getExtConfig(extConfigStr);
		}
		
		if (extConfig == null)
		{
			return;
		}
		
		try
		{			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The empty document serves only as the owner in which the configuration element is
			// created.
			Document doc = db.newDocument();
			
			Element xmlConfig = extConfig.cfg_ext_to_xml_element(doc);
			
			if (xmlConfig == null)
			{
				return;
			}

			String xmlConfigText = XMLUtil.elementToString(xmlConfig);
				
			if (xmlConfigText == null)
			{
				return;
			}
			
			xmlTable = exports.getTable("EXT_CONFIG_XML");
			
			// split the XML text into lines of at most 512 characters
			int rows;
			// The row count is rounded up. For example, 1300 characters give 1300/512 = 2 with
			// remainder 276, so 3 rows; 1024 characters give exactly 2 rows. An empty string gives
			// 0 rows.
			if (xmlConfigText.length() % 512 == 0)
				rows = xmlConfigText.length() / 512;
			else
				rows = xmlConfigText.length() / 512 + 1; 
			
			String lineValue = null;
			for (int i = 0; i < rows; i++)
			{	
				int start = i * 512;
				int end = (i+1) * 512;
				// The last row is clipped to the text length. For 1300 characters, row 2 would end
				// at 1536 and is cut to end at 1300, giving 276 characters.
				if (end > xmlConfigText.length())
				{
					end = xmlConfigText.length();
				}
				lineValue = xmlConfigText.substring(start, end);

				// appendRow makes the new row current, so the following setValue fills that row.
				xmlTable.appendRow();
				xmlTable.setValue("XML_LINE", lineValue);					
			}
			
		}
		catch( IOException e )
		{
			// I/O and parser setup failures are logged and returned to the caller as AbapException
			// keys named after the exception type.
			logging.errorT("IO_EXCEPTION " + e.toString());
			throw new AbapException("IO_EXCEPTION", e.toString());
		}
		catch( ParserConfigurationException e )
		{
			logging.errorT("PARSER_CONFIGURATION_EXCEPTION " + e.toString());
			throw new AbapException("PARSER_CONFIGURATION_EXCEPTION", e.toString());
		}
	}
	
	/**
	 * Initialization method.
	 *
	 * @param handlerContext not used
	 */
	public void init(HandlerContext handlerContext)
	{
	}
	
	/**
	 * Destruction method.
	 */
	public void destroy()
	{
	}
}
