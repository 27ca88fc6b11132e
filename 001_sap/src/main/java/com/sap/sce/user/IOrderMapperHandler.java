package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import org.w3c.dom.Document;

/**
 * The same sales hierarchy is offered in several shapes: an XML string or DOM, a UI structure of
 * IInstanceData, and a relationship of engine Instance objects.
 */
public interface IOrderMapperHandler {
	
	/**
	 * @return String containing the rich xml data
	 * @throws Exception
	 */
	public String getRichXMLAsString() throws Exception;

	/**
	 * @return Document containing the rich xml data
	 */
	public Document getRichXMLDoc();
	
	/**
	 * Returns the sales hierarchy structure with configuration context information.
	 * Instances with unit items can be identified by optional property UNIT_COUNT
	 *
	 * @return IConfigurationStructure
	 * @throws IpcCommandException
	 */
	public IConfigurationStructure<IInstanceData> getSalesHierarchyFrorUI() throws IpcCommandException;
	
	/**
	 * Returns the sales hierarchy
	 *
	 * @return IConfigurationRelationship
	 * @throws IpcCommandException
	 */
	public IConfigurationRelationship<Instance> getSalesHierarchyForXML() throws IpcCommandException;	
	
	/**
	 * Determines the ConfigContainer for the current instance. 
	 *
	 * @param config Config
	 * @return IConfigContainer
	 * @throws IpcCommandException
	 */
	public IConfigContainer getConfigContainerData(Config config) throws IpcCommandException;
	
	/**
	 * Returns the item relationship as InstanceData beans, for use outside the engine.
	 */
	public IItemRelationshipData<InstanceData> getItemRelationship(String userId) throws IpcCommandException;
	
	/**
	 * Same lookup as getItemRelationship, but it keeps the engine's Instance objects.
	 */
	public IItemRelationshipData<Instance> getItemRelationshipInternal(String userId) throws IpcCommandException;
	
	public void cleanMsgFromConfigurationHierarchy() throws IpcCommandException;

}
