/*
 * Base class for commands that receive a Config and an input XML document as bytes, and return
 * bytes from doCommand. Subclasses can use parseDocument and writeDocument to move between bytes
 * and a DOM tree.
 */
package com.sap.sce.user;

import com.sap.sce.front.base.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class user_command {
		
			// errors are swallowed; callers receive null
			private void log_error_and_exit( Exception e ) {
			}
			
					
			public byte[] writeDocument(Document document) {
				// A null document gives an empty array, not null, so callers can tell "no
				// document" apart from a failed transform.
				if (document==null) return new byte[0];
						
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				StreamResult stringOutputS = null;
				ByteArrayOutputStream bos = null;
				
				try {
					// Secure processing is set before the transformer is created so that it
					// applies to it. A factory that rejects the feature leads to the
					// TransformerConfigurationException branch.
					transformerFactory.setFeature(
							javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true); 
					
					Transformer transformer = transformerFactory.newTransformer();
					
					// output without indentation
					transformer.setOutputProperty(OutputKeys.INDENT, "no");
					
					// transform document into a byte array
					bos = new ByteArrayOutputStream();
					stringOutputS = new StreamResult(bos);
					transformer.transform(new DOMSource(document), stringOutputS);
				
				} catch (TransformerConfigurationException e) {
					log_error_and_exit(e);
					return null;
				} catch (TransformerException e) {
					log_error_and_exit(e);
					return null;
				}				
				
				if (bos==null)
					return null;
				
				return bos.toByteArray();
			}
		
			
			public Document parseDocument(byte[] data) {

				DocumentBuilderFactory fac	= DocumentBuilderFactory.newInstance();
				Document document			= null;
				
				try {
					// External general and parameter entities are switched off, so the parser does
					// not load outside content named in the input. A factory that does not support
					// either feature ends in the ParserConfigurationException branch.
					fac.setFeature("http://xml.org/sax/features/external-general-entities",false);
					fac.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	
					DocumentBuilder builder = fac.newDocumentBuilder();
										
					
					// Parsing reads the raw bytes, so the document's own encoding declaration
					// decides how they are decoded.
					document = builder.parse(new ByteArrayInputStream(data));				
				} catch (SAXException e) {
					log_error_and_exit(e);
					return null;
				} catch (IOException e) {
					log_error_and_exit(e);
					return null;
				} catch (ParserConfigurationException e) {
					log_error_and_exit(e);
					return null;
				}			 
				
				
				return document;
			}
		
		
		  /**
		   * Implementations receive the raw input bytes and return the output bytes.
		   */
		  public abstract byte[] doCommand(Config conf, byte[] inputDoc);
}
