/*
 * Rewrites the AUTHOR attributes of a configuration XML element and records per-instance authors
 * so they can later be applied to a Config. updateConfigElementForAuthors must run first. It
 * clears and refills instanceAuthor, which maps an instance id to its author or "IGNORE", and
 * csticAuthor, which maps an instance id to a table of characteristic keys. It also replaces each
 * AUTHOR attribute with the value setInstanceAuthor or setCsticAuthor returns. updateAuthors then
 * reads instanceAuthor by instance name and writes the authors into each instance's
 * InstanceUserDataBean.
 */
package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.kbo.InstanceUserDataBean;
import com.sap.custdev.projects.fbs.slc.kbo.util.AuthorConstants;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigLoaderAuthorHelper implements AuthorConstants {
	
	private Hashtable instanceAuthor = new Hashtable();
	private Hashtable csticAuthor = new Hashtable();
	
	private String IGNORE_AUTHOR = "IGNORE";
	
	/**
	 * Walks up to the first enclosing element with tag tagName and checks that it is ancestor
	 * itself. Because getElementsByTagName returns every descendant, this keeps the tags of nested
	 * instances from being handled twice. It returns false when no such element exists.
	 */
	private static boolean isNearestAncestor(Element element, String tagName, Element ancestor){
		Node node = element.getParentNode();
		while(node != null && !(node instanceof Element && tagName.equals(((Element)node).getTagName()))){
			node = node.getParentNode();
		}
		return node == ancestor;
	}
	
	/**
	 * Example: "CFG$1-PROD" gives the key "$1". The return value is written back to AUTHOR: it is
	 * " " for "K" in any case or for an author not in AUTHOR_LIST. An author in AUTHOR_LIST is
	 * returned itself and marks the instance IGNORE. A name lacking '$' or '-' makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	private String setInstanceAuthor (String instanceName,String author){
		String error = " ";
				
		// the instance id is the part from '$' up to the last '-'
		String instanceId = instanceName.substring(instanceName.indexOf("$"),instanceName.lastIndexOf("-"));
		if("K".equalsIgnoreCase(author)){
			instanceAuthor.put(instanceId,author);
		}else if(!Arrays.asList(AUTHOR_LIST).contains(author)){
			instanceAuthor.put(instanceId,author);
		}else {
			instanceAuthor.put(instanceId,IGNORE_AUTHOR);
			return author;
		}
		
		return error;
	}
	/**
	 * For "K", maps csticName+csticValue to the author. For an author outside AUTHOR_LIST, it also
	 * maps csticName to TRUE. Example: "COLOR", "RED", "X" give COLOR→TRUE and COLORRED→X. An
	 * author in AUTHOR_LIST is not stored and is returned; every other case returns " ".
	 */
	public String setCsticAuthor (String instanceName,String csticName,String csticValue,String author,Hashtable hashtable){
		String error = " " ;
		if("K".equalsIgnoreCase(author)){
			hashtable.put(csticName + csticValue,author);
		}else if(!Arrays.asList(AUTHOR_LIST).contains(author)){
			hashtable.put(csticName, Boolean.TRUE);
			hashtable.put(csticName + csticValue,author);
		}else {
			return author;
		}
		return error;
	}

	/**
	 * Expects instanceAuthor to hold a key equal to each instance's getName(); a missing key makes
	 * the lookup null, and equalsIgnoreCase then throws NullPointerException. Existing user data
	 * gets the author and a null description; otherwise a new bean with " Not Available " is
	 * attached.
	 */
	public void updateAuthors(Config ealConfig ){

		Vector instList = new Vector();
		Instance[] instances = ealConfig.getPartInstances();
		Instance rootInstance = ealConfig.getRootInstance();

		for(int i = 0; i < instances.length; i ++){
			instList.add(instances[i]);
		}
		// The root is added only when getPartInstances did not already return it, so it is
		// processed once.
		if(!instList.contains(rootInstance))
			instList.add(rootInstance);

		for(int i = 0; i < instList.size(); i ++){
			Instance instance = (Instance)instList.get(i);
			if(!( (String)instanceAuthor.get(instance.getName())).equalsIgnoreCase(IGNORE_AUTHOR)){
				InstanceUserDataBean instanceData = (InstanceUserDataBean) instance.getUserData();
				if(instanceData != null){
					instanceData.setAuthorId((String)instanceAuthor.get(instance.getName()));
					instanceData.setAuthorDesc(null);
				}else{
					InstanceUserDataBean instanceUserDataBean = new InstanceUserDataBean((String)instanceAuthor.get(instance.getName())," Not Available ");
					instance.setUserData(instanceUserDataBean);
				}
			}
			Hashtable csticAuthorHashtable = (Hashtable)csticAuthor.get(instance.getName());
			
			Cstic[] cstics = instance.getCstics();
			for(int k = 0; k < cstics.length; k++){
				if(csticAuthorHashtable.get(cstics[k].getName()) != null){
				}
				
			}
		
		}
		
	}
	/**
	 * Clearing both maps first means they reflect only this element. The first INST in document
	 * order is taken as the root, so at least one INST must exist. Names are built as
	 * NAME$NR-OBJ_KEY, e.g. "CFG", "1" and "PROD" give "CFG$1-PROD".
	 */
	public void updateConfigElementForAuthors(Element configElement ){
		final String C_XML_PARTS = "PARTS";
	    final String C_XML_INST = "INST";
	    final String C_XML_INST_ID = "NR";
	    final String C_XML_CONFIG_NAME = "NAME";
	    final String C_XML_PART = "PART";
	    final String C_XML_INST_FULL_NAME = "OBJ_KEY";
	    final String C_XML_CONFIG = "CONFIGURATION";
	    final String C_XML_VALUE = "VALUE";
	    final String C_XML_CSTIC = "CSTIC";
	    final String C_XML_AUTHOR = "AUTHOR";
	    final String C_XML_CSTIC_NAME = "CHARC";
	    
		csticAuthor.clear();
		instanceAuthor.clear();
		
		String config_name = configElement.getAttribute(C_XML_CONFIG_NAME);
		NodeList inst_List = configElement.getElementsByTagName(C_XML_INST);
		Element root_inst_element = (Element) inst_List.item(0);
					
		String fully_qual_root_inst_name = config_name + "$" + root_inst_element.getAttribute(C_XML_INST_ID) + "-" + root_inst_element.getAttribute(C_XML_INST_FULL_NAME); 
		String rootInstanceAuthor = setInstanceAuthor(fully_qual_root_inst_name,root_inst_element.getAttribute(C_XML_AUTHOR));
		Hashtable hashtable = new Hashtable();
		root_inst_element.setAttribute(C_XML_AUTHOR, rootInstanceAuthor);
		
		NodeList cstic_NodeList = root_inst_element.getElementsByTagName(C_XML_CSTIC);
		
		if(cstic_NodeList != null && cstic_NodeList.getLength() > 0){
			
			for (int i =0; i < cstic_NodeList.getLength(); i++) { 
				Element cstic_element = (Element)cstic_NodeList.item(i);
				if(!isNearestAncestor(cstic_element, C_XML_INST, root_inst_element)) continue;
				String csticAuthor = setCsticAuthor(fully_qual_root_inst_name,cstic_element.getAttribute(C_XML_CSTIC_NAME),cstic_element.getAttribute(C_XML_VALUE),cstic_element.getAttribute(C_XML_AUTHOR),hashtable);
				cstic_element.setAttribute(C_XML_AUTHOR,csticAuthor);
			}
		}
		
		// Derived the same way as in setInstanceAuthor, so csticAuthor and instanceAuthor share
		// keys.
		String rootInstanceId = fully_qual_root_inst_name.substring(fully_qual_root_inst_name.indexOf("$"),fully_qual_root_inst_name.lastIndexOf("-"));
		csticAuthor.put(rootInstanceId, hashtable);
		
		NodeList inst_list = null;
		NodeList parts_list = configElement.getElementsByTagName(C_XML_PARTS);
		
		for (int i = 0; i < parts_list.getLength(); i++) { 
			inst_list = ((Element)parts_list.item(i)).getElementsByTagName(C_XML_INST);
		
			for (int k = 0; k < inst_list.getLength(); k++) { 
				Element inst_element = (Element)inst_list.item(k);
				// An instance is handled only under its innermost PARTS element, so an instance
				// inside nested PARTS is processed once.
				if(!isNearestAncestor(inst_element, C_XML_PARTS, (Element)parts_list.item(i))) continue;
			    
				String fully_qual_inst_name = config_name + "$" + inst_element.getAttribute(C_XML_INST_ID) + "-" + inst_element.getAttribute(C_XML_INST_FULL_NAME); 
			
				String author = setInstanceAuthor(fully_qual_inst_name,inst_element.getAttribute(C_XML_AUTHOR));
				inst_element.setAttribute(C_XML_AUTHOR, author);
				
				// Each part instance gets its own table, keyed under its id below, so
				// characteristics of different instances do not mix.
				Hashtable part_inst_hashtable = new Hashtable();
					
				NodeList csticNodeList = inst_element.getElementsByTagName(C_XML_CSTIC);
				if(csticNodeList != null && csticNodeList.getLength() > 0){
					
					for (int j =0; j < csticNodeList.getLength(); j++) { 
						Element cstic_element = (Element)csticNodeList.item(j);
						if(!isNearestAncestor(cstic_element, C_XML_INST, inst_element)) continue;
						String csticAuthor = setCsticAuthor(fully_qual_inst_name,cstic_element.getAttribute(C_XML_CSTIC_NAME),cstic_element.getAttribute(C_XML_VALUE),cstic_element.getAttribute(C_XML_AUTHOR),part_inst_hashtable);
						cstic_element.setAttribute(C_XML_AUTHOR,csticAuthor);
					}
				}
				
				String partInstanceId = fully_qual_inst_name.substring(fully_qual_inst_name.indexOf("$"),fully_qual_inst_name.lastIndexOf("-"));
				csticAuthor.put(partInstanceId, part_inst_hashtable);
			}
		}
		
	}
}
