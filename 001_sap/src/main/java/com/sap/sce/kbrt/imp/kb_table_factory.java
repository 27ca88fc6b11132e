/*
 * Creates knowledge-base table objects and records, for tables backed by an external database
 * table, the table-access cache keys built on them. create_kb_table picks the external or the
 * in-memory implementation, depending on whether the kb proxy reports an external table name for
 * the requested name. notifyKbTableAccessCacheUpdate adds a key to a static map shared by all
 * callers, and getCachedTableAccessKeys reads that map back by external table name.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.imp.symbol_value_imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class kb_table_factory
{

	/**
	 * Maps an external database table name to the table-access cache keys recorded for it; the key
	 * lists are CopyOnWriteArrayLists, appended to in insertion order.
	 */
	private static Map<String,List<String>> extDbTableToTableAccessKeyMap = new ConcurrentHashMap<String,List<String>>();

	public static kb_table create_kb_table(Integer uid, String name,
			kb_status status, kbrti_internal kbProxy)
	{
		// The name SSC_UNSPCFD_SPN is refused unless the kb storage code is 30; other table names
		// skip this check.
		if("SSC_UNSPCFD_SPN".equals(name) && kbProxy.kb_storage()!= 30)
		{
			throw new exc_internal_error("Configuration is not possible without migrating the KB with logsys : "+kbProxy.kb_logsys()+" name : "+kbProxy.kb_name()+" version : "+kbProxy.kb_version()+" as per the note # 2331706");	
		}

		String dbTableName = kbProxy.getExtDbTableName(name);

		// A null or empty external name gives a plain kb_table_imp; either way the table name is
		// turned into a symbol value first.
		if (!DataUtil.isNullorEmpty(dbTableName))
		{
			return new kb_table_external_imp(symbol_value_imp.get_symbol_value(name),
					uid, kbProxy,dbTableName);
		}
		else
		{
			return new kb_table_imp(symbol_value_imp.get_symbol_value(name),uid, kbProxy);
		}
	}

	static boolean notifyKbTableAccessCacheUpdate(kb_table_access_imp tableAccess, String tableAccessKey)
	{
		// The cast requires the accessed table to be a kb_table_imp or a subclass; kb_table_imp
		// itself reports not external, so only a table whose kbrti_is_external returns true adds a
		// key. Both paths return false.
		kb_table_imp tableImp = (kb_table_imp)tableAccess.kbrtx_get_table();
		if(tableImp.kbrti_is_external())
		{
			return addToExtDbTableToTableAccessKeyMap(tableImp.kbrti_get_ext_table_name(),tableAccessKey);
		}
		
		return false;
	}

	/**
	 * Returns null when no key was ever recorded for the name; otherwise it returns the live list
	 * held in the map.
	 */
	public static List<String> getCachedTableAccessKeys(String extDbTableName)
	{
		List<String> keyList = null;
		if(null!=extDbTableToTableAccessKeyMap)
		{
			keyList = extDbTableToTableAccessKeyMap.get(extDbTableName);
		}
		return keyList;
	}
	
	private static boolean addToExtDbTableToTableAccessKeyMap(String dbTableName, String tableAccessKey)
	{
		if(!DataUtil.isNullorEmpty(dbTableName) && !DataUtil.isNullorEmpty(tableAccessKey) && null != extDbTableToTableAccessKeyMap)
		{
			// Get-then-put runs under the class lock, so two threads adding the first key for one
			// table cannot each create a list and lose the other's key. A key added twice is
			// stored twice.
			synchronized(kb_table_factory.class)
			{
				List<String> keyList = extDbTableToTableAccessKeyMap.get(dbTableName);
				if(DataUtil.isNullorEmpty(keyList))
				{
					keyList = new CopyOnWriteArrayList<String>();
					extDbTableToTableAccessKeyMap.put(dbTableName, keyList);
				}
				keyList.add(tableAccessKey);
			}
		}
		return false;
	}	
}
