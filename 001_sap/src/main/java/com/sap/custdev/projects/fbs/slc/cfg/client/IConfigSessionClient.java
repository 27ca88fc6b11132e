package com.sap.custdev.projects.fbs.slc.cfg.client;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import java.util.Collection;

/**
 * The part of a configuration session that the engine side (knowledge base object manager, user
 * exits, command factory) calls back into.
 */
public interface IConfigSessionClient {

	String getRichConfigId();
	Collection<IItemRelationshipTypeInfo> getAllRelationshipTypes();
	ICsticData[] getCsticsWithDescription(String configId, String instId) throws IpcCommandException;
	Boolean isDeltaOutputEnabled();

}
