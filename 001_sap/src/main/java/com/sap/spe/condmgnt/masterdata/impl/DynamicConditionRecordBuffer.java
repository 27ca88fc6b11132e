package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerFactory;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.Configuration;
import com.sap.vmc.config.ConfigNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Buffer the condition record as a list for each condition record key
 */

public class DynamicConditionRecordBuffer extends MasterdataBuffer
		implements Serializable
{
	
	/**
	 * Application and logical name used by init to look up the cache configuration.
	 */
	public static final String APPLICATION_NAME = "AP_PRC_CON";
	
	public static final String LOGICAL_NAME = "CACHE";
	
	private final static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(DynamicConditionRecordBuffer.class);
	private static final String MESSAGE_CLASS = "IPC_BASE";
	private static final int MESSAGE_CODE_NUMBER_CONFIGURATION_SET_PARAMETER = 200;
	private static final int MESSAGE_CODE_NUMBER_CONFIGURATION_ERROR = 12;
	
	// singelton implementation
	private static DynamicConditionRecordBuffer INSTANCE;
	
	// determines whether condition records of hierarchy accesses are cached
	private boolean cacheHierarchyAccess;
	
	private DynamicConditionRecordBuffer()
	{
		// This default stays in force when init finds no configuration or fails.
		cacheHierarchyAccess = false;
		init();
	}
	
	/**
	 * Synchronized lazy creation, so init runs only once per instance.
	 */
	public static synchronized DynamicConditionRecordBuffer getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DynamicConditionRecordBuffer();
		}
		return INSTANCE;
	}
	
	// /////////////////////////////////////////////////
	//
	// the algorithm to retrieve the data works as follows
	// for each key
	// a) look in the buffer if the key exists for the timestamp
	// b) on a cache miss retrieve the key from the builder
	// and buffer the result, or a cache miss marker if nothing was found
	//
	// ////////////////////////////////////////////
	
	/***
	 * Overwrite the MasterdataBuffer.get() method in order to get special cacheing behaviour
	 *
	 * @param timestamp - timestamp, may be <code>null</code>
	 *
	 */
	public Map get(List keys, String timestamp, String usage, boolean freeFieldsInvolved, char[] releaseStatus, boolean hierarchyAccess)
	{
		
		Map returnMap = new HashMap(keys.size());
		
		// list of keys which are not found in the buffer so that
		// they can be retrieved by the builder class in a second step
		List listForBuilder = new ArrayList(keys.size());
		
		// caching only used for current deletion marker
		boolean cacheConditionRecords = true;
		
		
		// Caching needs a timestamp, a release status of exactly one blank, and no hierarchy
		// access unless configured. Otherwise every key goes to the builder and nothing is
		// buffered.
		if (timestamp == null  
		|| releaseStatus.length != 1
		|| (releaseStatus[0] != ' ' ) 
        || (hierarchyAccess && !cacheHierarchyAccess))
		{
			cacheConditionRecords = false;
		}
		
		
		if (cacheConditionRecords)
		{
			for (Iterator iter = keys.iterator(); iter.hasNext();)
			{
				String keyForBuilder = (String) iter.next();
				
				Map container = null;
				
				try
				{
					// A buffered entry maps a timestamp string to a record list or CACHE_MISS.
					// Other timestamps for the same key stay valid.
					container = (Map) condRecordBuffer.get(keyForBuilder);
					
				}
				catch (IllegalArgumentException e)
				{
					// treated as cache miss
				}
				
				if (container == null)
				{
					// cache miss no date present
					listForBuilder.add(keyForBuilder);
				}
				else
				{
					
					Object condRecordList = container.get(timestamp);
					
					if (condRecordList == null)
					{
						// cache miss with date not present
						// don't remove the whole key from the buffer because
						// all other dates are valid
						listForBuilder.add(keyForBuilder);
					}
					else
					{
						// this is either the cache miss marker or a list
						// of condition records
						if (condRecordList instanceof List
							&& ((List) condRecordList).size() > 0)
						{
							returnMap.put(keyForBuilder, condRecordList);
						}
					}
				}
			}
		}
		else
		{
			listForBuilder.addAll(keys);
		}
		
		if (listForBuilder.size() > 0)
		{
			// here we have some number of keys left for retrieval in
			// the database
			
			Map mapFromBuilder =
					getBuilder(usage).get(listForBuilder, timestamp, freeFieldsInvolved, releaseStatus);

			for (Iterator iter = listForBuilder.iterator(); iter.hasNext();)
			{
                String keyForBuilder = (String) iter.next();

				Object objectToBeBuffered;
				
				// Builder keys may hold concrete values where the request had the free-field
				// value. Parts from index 5 must match, and the request's free-field parts match
				// anything. For example, request parts (FREE_FIELD, "10") match ("7","10") but not
				// ("7","20").
				if (freeFieldsInvolved)
				{
					// if cond records have been found, find all keys which
					// have same values for the key fields, otherwise there
					// are no cond records and we use the cache miss wording
					
					String[] keysForBuilder = Key.getKeys(keyForBuilder);
					List condRecordsForFreeFields = new ArrayList();
					for (Iterator builderIterator =
							 mapFromBuilder.entrySet().iterator();
						 builderIterator.hasNext();)
					{
						Map.Entry entry = (Map.Entry) builderIterator.next();
						String keyFromBuilder = (String) entry.getKey();
						String[] keysFromBuilder = Key.getKeys(keyFromBuilder);
						boolean match = true;
						// run throug all keys after the base part
						// and compare the values
						
						String defaultKey = "0x12";

						for (int i = 5; i < keysForBuilder.length; i++)
						{
							
							if (!keysForBuilder[i].equals(defaultKey)
								&& !keysForBuilder[i].equals(keysFromBuilder[i]))
							{
								match = false;
								break;
							}
						}
						if (match)
						{
							// keyFromBuilder has common values with keyforBuilder
							List condRecordList = (List) entry.getValue();
							condRecordsForFreeFields.addAll(condRecordList);
							// remove the entry so that it is not matched again
							builderIterator.remove();
						}
					}
					
					// buffer a cache miss instead of an empty list
					objectToBeBuffered =
							condRecordsForFreeFields.size() > 0
									? condRecordsForFreeFields
									: null;
				}
				else
				{
					objectToBeBuffered = mapFromBuilder.get(keyForBuilder);
				}
				
				if (cacheConditionRecords)
				{
					
					Map container;
					try
					{
						container = (Map) condRecordBuffer.get(keyForBuilder, true);
					}
					catch (IllegalArgumentException e)
					{
						// the key cannot be buffered
						//put the contents directly into a map to be returned to the user.
						if (objectToBeBuffered != null)
						{
							returnMap.put(keyForBuilder, objectToBeBuffered);
						}
						
						continue;
					}
					
					if (container == null)
					{
						container = new HashMap(3);
					}
					
					if (objectToBeBuffered == null)
					{
						// cache miss
						if (Configuration.CATEGORY.beWarning(location))
						{
							location.warningT("No record exist for the condition key : "
									+ keyForBuilder.toString());
						}
						
						// The miss is stored for this timestamp only. Another timestamp for the
						// same key still goes to the builder.
						container.put(timestamp, CACHE_MISS);
					}
					else
					{
						// values found --> put into the buffer
						container.put(timestamp, objectToBeBuffered);
						
						// also register the records in the id buffer
						ConditionRecordIDBuffer.getInstance().put((List) objectToBeBuffered);
					}
					
					// The whole container is stored back, keeping entries for the key's other
					// timestamps.
					buffer(keyForBuilder, container);
				}
				
				// Misses are never put in the result map; callers treat an absent key as nothing
				// found.
				if (objectToBeBuffered != null)
				{
					returnMap.put(keyForBuilder, objectToBeBuffered);
				}
			}
		}
		
		return returnMap;
	}
    
    /**
     * Retrieves and process VMC configuration.
     */
    private void init() {
        try
        {   
            final com.sap.vmc.config.Configuration vmcConfiguration = ConfigManagerFactory.getInstance().retrieveConfig(APPLICATION_NAME, LOGICAL_NAME);
            
            if (vmcConfiguration != null)
            {
                final ConfigNode rootNode = vmcConfiguration.getConfigNode();
                
                if (rootNode != null)
                {
                    final ConfigNode[] regionNodes = rootNode.findConfigurations("region");
                    final int regionNodesLength = regionNodes.length;
                    
                    for (int i = 0; i < regionNodesLength; i++)
                    {
                        final ConfigNode regionNode = regionNodes[i];
                        
                        // A region without a name property throws here. The exception is logged
                        // below and cacheHierarchyAccess stays false.
                        if (regionNode.getProperty("name").equalsIgnoreCase("/AP/PRC/Conditions/ConditionRecords"))
                        {
                            final ConfigNode regionConfigurationNode = regionNode.findConfiguration("region_config");
                            
                            if (regionConfigurationNode != null)
                            {
                                final ConfigNode[] childNodes = regionConfigurationNode.getChildNodes();
                                final int childNodesLength = childNodes.length;
                                
                                for (int j = 0; j < childNodesLength; j++)
                                {
                                    final String name = childNodes[j].getName();
                                    if ( name.equalsIgnoreCase("cache_hierarchy_access"))
                                    {
                                        cacheHierarchyAccess = childNodes[j].booleanValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                Configuration.CATEGORY.log( 600, location, MESSAGE_CLASS, MESSAGE_CODE_NUMBER_CONFIGURATION_ERROR, "Configuration for &1 &2 could not be retrieved", new Object[] {APPLICATION_NAME, LOGICAL_NAME});
            }
        }
        catch (Exception exception)
        {
            Configuration.CATEGORY.logThrowable( 600, location, MESSAGE_CLASS, MESSAGE_CODE_NUMBER_CONFIGURATION_ERROR, "Configuration for &1 &2 could not be retrieved", new Object[] {APPLICATION_NAME, LOGICAL_NAME}, exception);
        }
        
        // trace parameter set during initialization
        if (Configuration.CATEGORY.beInfo( location ))
        {
            // Logs the value in effect after init, including the default.
            Configuration.CATEGORY.log( 300, location, MESSAGE_CLASS, MESSAGE_CODE_NUMBER_CONFIGURATION_SET_PARAMETER, "Set parameter &1 = &2", new Object[] {"CacheHierarchyAccess", new Boolean(cacheHierarchyAccess) });
        }
    }
    
}
