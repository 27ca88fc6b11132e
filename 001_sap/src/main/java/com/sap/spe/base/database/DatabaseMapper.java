/*
 * Loads database descriptions (tables and their columns) from XML configurations fetched through
 * the config manager, and keeps one shared cache of them. The public getters build an application
 * name and a config id, then getDatabaseInternal looks up the cache and on a miss calls
 * retrieveDatabase. retrieveDatabase fetches the Configuration and hands its DOM document to the
 * private getDatabase parser. A failed lookup returns null to the caller and is tried again on the
 * next call.
 */
package com.sap.spe.base.database;

import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerException;
import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerFactory;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.vmc.config.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DatabaseMapper {

    
    /**
     * The single instance is created when the class loads, and the private constructor blocks any
     * other instance.
     */
    private static final DatabaseMapper SINGELTON = new DatabaseMapper();

    
    /**
     * Names ending in ID, NAME or EXISTS are XML attribute names read with getAttribute, while
     * XML_TAG_TABLE and XML_TAG_TABLE_COLUMN are element names.
     */
    private static final String XML_TAG_DATABASE_ID		= "id";

    private static final String XML_TAG_TABLE 			= "table";
    private static final String XML_TAG_TABLE_ID		= "id";
    private static final String XML_TAG_TABLE_NAME		= "name";

    private static final String XML_TAG_TABLE_COLUMN 	= "column";
    private static final String XML_TAG_TABLE_COLUMN_ID	= "id";
    private static final String XML_TAG_TABLE_COLUMN_NAME = "name";

    private static final String XML_TAG_TABLE_EXISTS 	= "exists";

    
    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(DatabaseMapper.class);

    
    /**
     * Keyed by appName concatenated with config and only touched inside the synchronized
     * getDatabaseInternal.
     */
    private Map databases  = new HashMap(10);

    
    private DatabaseMapper() {
        
    }

    
    public static DatabaseMapper get() {
	
	return SINGELTON;
    }

    
    public Database getDatabase(String functionality) {
	
	// For example, functionality "X" looks up application "AP_PRC_X" with config "DATABASE".
	return this.getDatabaseInternal( "AP_PRC_" + functionality, "DATABASE" );
    }
    
    public Database getProductDatabase(String functionality) {
    	
    	// Same as getDatabase(String), but with the "AP_SPC_" application prefix.
    	return this.getDatabaseInternal( "AP_SPC_" + functionality, "DATABASE" );
    }

    
    public Database getDatabase(String appName, String databaseId) {
	
	
	// For example, databaseId "main" becomes config "DB_MAIN"; a null databaseId throws
	// NullPointerException here.
	String config = "DB_" + databaseId.toUpperCase();

	return this.getDatabaseInternal(appName, config);

    }

    /**
     * Synchronized so that the cache check and the insert happen as one step. Keys are joined with
     * no separator, so "AB"+"C" and "A"+"BC" share one entry.
     */
    private synchronized Database getDatabaseInternal(String appName, String config) {
	
	Database database = (Database) databases.get(appName+config);

	if (database == null) {
	    
	    database = retrieveDatabase(appName, config);
	    
	    // A null result is stored as well, but the next get returns null again, so a failed
	    // configuration is fetched anew on every call.
	    databases.put(appName+config, database);
	}
	return database;
    }

    
    private final Database retrieveDatabase(String appName, String config) {
	
	
	Configuration dbConfiguration = null;
	

	String configId 	= config;

	try {
	    dbConfiguration = ConfigManagerFactory.getInstance().retrieveConfig(appName, configId);
	} catch (ConfigManagerException ex) {
	    // A config manager error is logged and turned into a null Database instead of being
	    // thrown.
	    Constants.CATEGORY.logThrowable(600,
						       location, "IPC_BASE", 10, //$JL-NLS$
						       "Config for database \"{0}\" could not be retrieved",
						       new Object[] {config}, ex);
	    return null;

	}
	if (dbConfiguration == null) {

	    Constants.CATEGORY.log(600,
						       location, "IPC_BASE", 10, //$JL-NLS$
						       "Config for database \"{0}\" could not be retrieved",
						       new Object[] {config});
	    return null;
	}

	return this.getDatabase(dbConfiguration.getDocument());
    }

    
    private final Database getDatabase(Document dbDoc) {

	Element root = dbDoc.getDocumentElement();
	String databaseId = root.getAttribute(XML_TAG_DATABASE_ID);
	Database database = new Database(databaseId);

	
	// getElementsByTagName returns matching elements at any depth below the root, not only direct
	// children.
	NodeList tables = root.getElementsByTagName(XML_TAG_TABLE);
	for (int i = 0; i < tables.getLength(); i++) {
	    Element tableElement 	= (Element) tables.item(i);
	    String tableId 			= tableElement.getAttribute(XML_TAG_TABLE_ID);
	    String tableName 		= tableElement.getAttribute(XML_TAG_TABLE_NAME);
	    // Only an exists value of "NO", in any letter case, skips a table; a missing attribute or
	    // any other value keeps it.
	    boolean tableExists 	= (! tableElement.getAttribute(XML_TAG_TABLE_EXISTS).equalsIgnoreCase("NO") );

	    if (tableExists) {
		
		Table table = new Table(tableId, tableName);
		
		
		// Columns are collected from all descendants of this table element.
		NodeList columnsList = tableElement.getElementsByTagName(XML_TAG_TABLE_COLUMN);
		for (int j = 0; j < columnsList.getLength(); j++) {
		    Element columnElement 	= (Element) columnsList.item(j);
		    String columnId 		= columnElement.getAttribute(XML_TAG_TABLE_COLUMN_ID);
		    String columnName 		= columnElement.getAttribute(XML_TAG_TABLE_COLUMN_NAME);
		    table.addColumn(columnId, columnName);
		}
		database.addTable(table.getTableId(), table);
	    }
	}
	return database;
    }


}
