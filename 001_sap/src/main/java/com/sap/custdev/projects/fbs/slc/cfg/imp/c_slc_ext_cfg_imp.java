package com.sap.custdev.projects.fbs.slc.cfg.imp;

import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sxe.util.xml.imp.xml_document_factory;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * 
 * extended configuration implementation class that keeps the rich XML it was read from
 *
 */
	public class c_slc_ext_cfg_imp extends c_ext_cfg_imp
	{
		private static final long serialVersionUID = 1L;
		private String richXML;// contains Rich XML
		static final String C_FBS_XML_TAG_NAME="CONFIGURATION";
		
	/**
	 *@see ext_configuration#ext_configuration(String name, String version, String client, String kbname, String kbversion,
     * int builddate, String profilename, String documentlanguage, Integer rootinstanceid, boolean isconsistent,
     * boolean iscomplete)
	 */	
		public c_slc_ext_cfg_imp(String name, String sce_version, String client, String kb_name, String kb_version, 
			    int kb_build, String kb_profile, String language, Integer rootid, 
			    boolean consistent, boolean complete)
		{
		super(name, sce_version, client, kb_name, kb_version, kb_build, kb_profile, language,
			    rootid, consistent, complete);
		}
		
		/**
		 * default constructor
		 */
		public c_slc_ext_cfg_imp()
		{
		super();
		}

		
		@Override
		public String cfg_ext_to_xml_string() 
		{
			// Returns the stored rich XML rather than serializing the model, so it is null unless
			// setRichXML was called.
			return richXML;
		}

		public void setRichXML(String richXML)
		{
			this.richXML = richXML;
		}
		
		/**
		 * Parses the string, then keeps it, so writing the result back gives the input text
		 * unchanged.
		 */
		public static ext_configuration cfg_ext_read_data_from_string(String xmlString)
		{
			c_slc_ext_cfg_imp result = new c_slc_ext_cfg_imp();
	        result.cfg_ext_load_data_from_string(xmlString);
	        result.setRichXML(xmlString);
	        return result;
		}
		
		// overwrite parsing method from c_ext_cfg_imp
		@Override
		public void util_load_from_xml_string(String xmlString, boolean validating) throws IOException,
	    SAXException, SAXParseException {
	     
			// A null string is rejected with IllegalArgumentException before any parsing.
			if(xmlString == null)
				throw new IllegalArgumentException("util_load_from_xml_string: string not specified");
			Document doc = xml_document_factory.util_create_document_from_string(xmlString, validating);
			// load from the first CONFIGURATION element, if there is one
			NodeList configNodes = doc.getElementsByTagName(C_FBS_XML_TAG_NAME);
			// Only the first CONFIGURATION element in document order is loaded, at any depth;
			// without one, nothing is loaded and no error is raised.
			if (null != configNodes && configNodes.getLength() > 0) {
				Element root_element = (Element) configNodes.item(0);

				util_load_from_xml_element(root_element);
			}
	    }
	}
