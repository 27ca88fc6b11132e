package com.sap.sxe.util.xml.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.util.xml.xml_serializable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *	implementation of xml_serializable interface
 */
public abstract class xml_serializable_imp implements xml_serializable{

   private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(xml_serializable_imp.class.getName());

   /**
	 * default constructor
	 */
	public xml_serializable_imp() {
		
	}

	/**
	 * converts xml DOM Element to object
	 */
	abstract public void util_load_from_xml_element(Element element)
			throws IOException, NumberFormatException;
	
	/**
	 * converts object to xml DOM Element
	 */
	abstract public Element util_to_xml_element(Document doc);

	/**
	 * converts xml string to object
	 */
	public void util_load_from_xml_string(String file_content, boolean use_dtd) 
			throws IOException, SAXException, SAXParseException {

		// Null is rejected before parsing. After parsing, the subclass reads only from the root
		// element.
		if (file_content == null)
			throw new IllegalArgumentException("util_load_from_xml_string: string not specified");
	
		/* create document */	
        Document doc = xml_document_factory.util_create_document_from_string(file_content, use_dtd);
		Element root_element = doc.getDocumentElement();

		/* parse sections */
		util_load_from_xml_element(root_element);
	}
 
	

    /**
     * converts object to xml string
     */
    public String util_to_xml_string() throws IOException
    {
        String util_to_xml_string = "util_to_xml_string";
    
    	/* create document and root element */
		Document doc = xml_document_factory.util_create_document();
		// The subclass must create the element from this doc, because DOM appendChild rejects a
		// node owned by another document.
		Element root_element = util_to_xml_element(doc);
		doc.appendChild(root_element);
		
        StringWriter stringWriter = new StringWriter();
        try
        {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Set on the factory before newTransformer so that the transformer created below is
            // covered. This call can itself throw TransformerConfigurationException, which is
            // caught below.
            transformerFactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            transformer.transform(new DOMSource(doc),
                new StreamResult(stringWriter));

        }
        catch (TransformerConfigurationException tce)
        {
            // Transformer failures are logged and then rethrown as IOException, so no empty or
            // partial text is returned.
            if (logging.beError())
            {
                logging.errorT(tce.getClass().getName() + " occured in " + util_to_xml_string + " in " + logging.getClass().getName());
                logging.errorT("Exception : " + tce);
            }
            throw new IOException(util_to_xml_string + ": " + tce, tce);
        }
        catch (TransformerException te)
        {
            if (logging.beError())
            {
                logging.errorT(te.getClass().getName() + " occured in " + util_to_xml_string + " in " + logging.getClass().getName());
                logging.errorT("Exception : " + te);
            }
            throw new IOException(util_to_xml_string + ": " + te, te);
        }

        String xmlfile = stringWriter.getBuffer().toString();

        stringWriter.close();

        return xmlfile;

    }

	/**
	 * converts xml file to object
	 */	
	public void util_load_from_xml_file(String file_path, boolean use_dtd) 
			throws IOException, SAXException, SAXParseException {
			
		if (file_path == null)
			throw new IllegalArgumentException("util_load_from_xml_file: path not specified");
		
		/* create document */	
        Document doc = xml_document_factory.util_create_document_from_file(file_path, use_dtd);
		Element root_element = doc.getDocumentElement();
		
		/* parse sections */
		util_load_from_xml_element(root_element);
	}
	
	/**
	 * converts object to xml file
	 */	
	public void util_to_xml_file(String file_path) throws IOException {

		// FileOutputStream creates or truncates the file before any XML is built. A transformer
		// failure can leave an empty or partial file; util_to_xml_stream reports it as an
		// IOException.
		if (file_path == null)
			throw new IllegalArgumentException("util_to_xml_file: path not specified");
		
		/* create output stream */
		FileOutputStream fout = new FileOutputStream(file_path);

        /* create output */
        try {
            util_to_xml_stream(fout);
        } finally {
            /* close file */
            fout.close();
        }
		fout = null;
	}
	
	/**
	 * converts object to xml file stream
	 */	
	public void util_to_xml_stream(OutputStream output_stream) throws IOException {

        String util_to_xml_stream = "util_to_xml_stream";

		// The stream is written to but not closed here, so closing stays with the caller.
		if (output_stream == null)
			throw new IllegalArgumentException("util_to_xml_stream: stream not specified");
		
				
		/* create document and root element */
		Document doc = xml_document_factory.util_create_document();
		Element root_element = util_to_xml_element(doc);
		doc.appendChild(root_element);
		
		/* create output */
        try {
	        TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
	        Transformer transformer = transformerFactory.newTransformer();
	        
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

	        transformer.transform(new DOMSource(doc), new StreamResult(
	           output_stream));
        }
        catch (TransformerConfigurationException tce)
        {
          // As in util_to_xml_string, transformer failures are logged and then rethrown as
          // IOException, so the caller can tell a failed write from a successful one.
          if (logging.beError())
          {
              logging.errorT(tce.getClass().getName() + " occured in " + util_to_xml_stream + " in " + logging.getClass().getName());
              logging.errorT("Exception : " + tce);
          }
          throw new IOException(util_to_xml_stream + ": " + tce, tce);
        }
        catch (TransformerException te)
        {
          if (logging.beError())
          {
              logging.errorT(te.getClass().getName() + " occured in " + util_to_xml_stream + " in " + logging.getClass().getName());
              logging.errorT("Exception : " + te);
          }
          throw new IOException(util_to_xml_stream + ": " + te, te);
        } 
	    
	    doc = null;
	}
}
