package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.sce.front.base.Config;
import com.sap.sxe.sys.language;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;

/**
 * Session-scoped services a user function can reach. Lookups by id or GUID differ on a miss:
 * getConfig and getSessionCache throw, getDocument returns null.
 */
public interface IConfigSessionManager {

	/**
	 * Returns the relationship types.
	 * 
	 * @return a relationship type collection, it will be <code>null</code>,
	 *         if there are no relation ships between them or not maintained
	 *         relationships
	 */
	public Collection<IItemRelationshipTypeInfo> getRelationshipTypes();


	/**
	 * Returns the order mapper handler for the given object GUID.
	 */
	public IOrderMapperHandler getOmHandler(String objectGUID);
	
	/**
	 * Returns the configuration with the given GUID if it is known by the
	 * engine otherwise an Exception will occur.
	 * 
	 * @param configGuid
	 * @return the configuration with the given GUID if it is known by the
	 * engine otherwise an Exception will occur
	 */
	public Config getConfig(String configGuid);

	/**
	 * Returns the KBO manager with the given id.
	 * 
	 * @param id
	 * @return the KBO manager with the given id
	 */
	public KBOManager getKBOManager(String id);
	
	/**
	 * Returns the language of the session.
	 * 
	 * @return the language of the session (@see language)
	 */
	public language getLang();

	/**
	 * Returns the locale of the session.
	 * 
	 * @return the locale of the session (@see Locale)
	 */
	public Locale getLocale();

	/**
	 * Returns the transient XML document with the given ID or <code>null</code> if no such XML document has been added to the
	 * session (@see addToDocumentMap(String, byte[]))
	 * 
	 * @param id
	 * @return the transient XML document with the given ID or <code>null</code> if no such XML document has been added
	 *         to the session
	 */
	public byte[] getDocument(String id);

	/**
	 * Adds the given XML document to the session to remind it if during handling of a user exit across different workitems.
	 * 
	 * @param id
	 * @param doc
	 * @return <code>true</code> if the document could be added successfully otherwise <code>false</code>
	 */
	public boolean addToDocumentMap(String id, byte[] doc);

	/**
	 * Returns the session cache for the given if it exists otherwise an Exception will occur.
	 * 
	 * @param cacheId
	 * @return the session cache for the given id
	 * @throws RuntimeException
	 */
	public <K extends Serializable, V extends Serializable> ISessionCache<K, V> getSessionCache(String cacheId);

}
