/*
 * Checks whether condition records held in the dynamic condition record cache still match what the
 * condition record builders read from the database, and returns the cache keys that do not.
 * validatePricingCondCache walks every cache key and picks a check by the shape of the cached
 * value. Each check reads fresh data through a ConditionRecordBuilder taken from one of three
 * masterdata buffers. The cache and the builder are reached by reflection into MasterdataBuffer,
 * and the free-field flag for dynamic reads is worked out by reflection into
 * ConditionFindingManager. Records found on both sides are compared through PricingCondComparator.
 */
package com.sap.custdev.projects.fbs.slc.pricing.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;
import com.sap.spe.condmgnt.masterdata.impl.ConditionRecordBuilder;
import com.sap.spe.condmgnt.masterdata.impl.ConditionRecordIDBuffer;
import com.sap.spe.condmgnt.masterdata.impl.DynamicConditionRecordBuffer;
import com.sap.spe.condmgnt.masterdata.impl.MasterdataBuffer;
import com.sap.spe.condmgnt.masterdata.impl.PreStepBuffer;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.util.cache.CacheFacade;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class is for checking the pricing condition cache against the database.
 * 
 */
public class PricingCondCacheUtility
{
	/**
	 * Receives an error for each invalid key and for records found only in the cache, and a debug
	 * line for records found only in the database.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(PricingCondCacheUtility.class);
	
	/**
	 * Lazily created single instance; getInstance fills it once under the class lock.
	 */
	private static PricingCondCacheUtility condCachingUtility = null;

	/**
	 * Release status filter passed to every dynamic-key read: a one-element array holding char 32.
	 */
	private static final char[] RELEASED = new char[] { (char) 32 };
	/**
	 * Usage passed to the buffer's getBuilder method when a builder is fetched by reflection.
	 */
	private static final String USAGE = "PR";

	/**
	 * Marker searched for inside a cache key: a key containing it is checked as a pre-step result
	 * rather than as a dynamic read.
	 */
	public static final String PRE_STEP = "pre";
	public static final String REC_ID = "id";
	public static final String DYNAMIC = "dynamic";

	/**
	 * Default Constructor
	 */
	private PricingCondCacheUtility()
	{
	}

	/**
	 * @return PricingCondCacheUtility
	 */
	public static PricingCondCacheUtility getInstance()
	{
		// The first check skips the lock once the instance exists; the second, under the lock,
		// keeps two racing threads from each creating one.
		if (condCachingUtility == null)
		{
			synchronized (PricingCondCacheUtility.class)
			{
				if (condCachingUtility == null)
				{
					condCachingUtility = new PricingCondCacheUtility();
				}
			}
		}
		return condCachingUtility;
	}

	/**
	 * validate pricing condition cache
	 * 
	 * @param procedureName
	 * @param condAccessTimestamp
	 * @return List
	 */
	public List<String> validatePricingCondCache(String procedureName, String condAccessTimestamp)
	{

		// Every key of this one cache is checked, including pre-step entries and entries keyed by
		// record id.
		CacheFacade dynamicRecordCache = getCacheForConditions();
		Set<Object> dynamicRecordKeys = dynamicRecordCache.keySet();

		ConditionCustomizingEngine custEng = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory.getFactory()
				.getCustomizingEngine("PR");

		// Collects keys whose cached value failed its check or had a shape none of the branches
		// below handles; it stays empty when every key passes.
		List<String> invalidRecords = new ArrayList<String>();

		boolean isCacheValid = false;

		for (Object objkey : dynamicRecordKeys)
		{

			boolean preStepSuccessful = false;
			// Reset for each key so the previous key's result cannot carry over; any value shape
			// not matched below leaves it false and the key is reported.
			isCacheValid = false;
			String key = objkey.toString();
			Object rec = dynamicRecordCache.get(key);

			if (rec instanceof ConditionRecord)
			{

				// A bare ConditionRecord is re-read by record id and compared field by field.
				isCacheValid = checkCacheForRecordID(custEng, key, rec);

			}
			else if (rec instanceof Map)
			{
				Map<String, Object> condRecordsMap = (Map) rec;

				// Map values hold one entry per access timestamp; only the entry for the given
				// timestamp is checked, and a missing entry leaves the key invalid.
				Object condRecord = condRecordsMap.get(condAccessTimestamp);

				if (condRecord instanceof Boolean)
				{
					// A Boolean under a pre-step key is the stored pre-step outcome; the key is
					// valid when re-running the pre-step agrees, e.g. stored true and the builder
					// returns the key again, or stored false and it does not.
					if (key.contains(PRE_STEP))
					{
						preStepSuccessful = (Boolean) condRecord;
						isCacheValid = checkCacheForPreStep(condAccessTimestamp, key) == preStepSuccessful;
					}
					else
					{
						// A Boolean under any other key means no record was cached, so passing
						// null makes the check succeed only if the database also yields no record.
						isCacheValid = checkCacheForDynamicKeys(procedureName, condAccessTimestamp, custEng, key, null);
					}
				}
				else if (condRecord instanceof ArrayList)
				{

					ArrayList condRecordList = (ArrayList) condRecord;
					// Only the first cached record is compared; the list must hold at least one
					// element.
					Object conditionRecord = condRecordList.get(0);

					if (conditionRecord instanceof ConditionRecord)
					{
						isCacheValid = checkCacheForDynamicKeys(procedureName, condAccessTimestamp, custEng, key, conditionRecord);
					}

				}
			}

			if (!isCacheValid)
			{
				invalidRecords.add(key);
				logging.errorT("invalid record in cache with key : "+key);
			}
		}

		return invalidRecords;
	}

	/**
	 * @param condAccessTimestamp
	 * @param key
	 * @return 
	 */
	private boolean checkCacheForPreStep(String condAccessTimestamp, String key)
	{

		List<String> keyList = new ArrayList<String>();
		keyList.add(key);

		PreStepBuffer.getInstance();

		// The pre-step is run through the PreStepBuffer's builder with a one-key list.
		MasterdataBuffer buffer = PreStepBuffer.getInstance();
		String resultFromBuildler = readForPreStep(buffer, condAccessTimestamp, keyList);

		// Success means the builder returned exactly the key asked for; null or any other string
		// counts as no pre-step hit.
		if (resultFromBuildler == null)
			return false;
		else
			return key.equals(resultFromBuildler);
	}

	/**
	 * @param procedureName
	 * @param condAccessTimestamp
	 * @param custEng
	 * @param key
	 * @return
	 */
	private boolean checkCacheForDynamicKeys(String procedureName, String condAccessTimestamp,
			ConditionCustomizingEngine custEng, String key, Object condRecord)
	{

		ConditionRecord recFromCache = null;
		ConditionRecord cachableRecord = null;
		boolean recordAvailableInCache = false;

		if (condRecord != null)
		{
			recFromCache = (ConditionRecord) condRecord;
			recordAvailableInCache = true;
		}

		boolean freeFieldInvolved = false;
		// Key parts are separated by '|' and there must be at least five; e.g. "a|b|K|T|V" yields
		// condition type K, table name part T and application V.
		String[] keys = key.split("\\|");
		String application = keys[4];
		String conditionTypeName = keys[2];
		String condTableNamePart = keys[3];

		// Decides whether the access for this table leaves key fields unused, which the dynamic
		// read needs as its free-field flag.
		freeFieldInvolved = checkFreeFieldInvolved(custEng, procedureName, freeFieldInvolved, application,
				conditionTypeName, condTableNamePart);

		List<String> keyList = new ArrayList<String>();
		keyList.add(key);

		DynamicConditionRecordBuffer.getInstance();

		MasterdataBuffer buffer = DynamicConditionRecordBuffer.getInstance();

		// Only the first record of the first entry is compared.
		Map<String, List<ConditionRecordTO>> recFromDb = readWithDynamicKeys(buffer, keyList, condAccessTimestamp,
				freeFieldInvolved, RELEASED);

		// readWithDynamicKeys turns an empty result into null, so null here means the database has
		// nothing for the key.
		if (recFromDb != null)
		{
			Iterator iter = recFromDb.entrySet().iterator();
			if (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				List condrecordList = (List) entry.getValue();
				cachableRecord = (ConditionRecord) condrecordList.get(0);
			}
		}

		// Both sides present are compared; a record only in the cache or only in the database is
		// invalid and logged; the remaining case, no cached record and no database result, counts
		// as valid.
		if (recordAvailableInCache && cachableRecord != null)
		{
			return compareConditionRecords(recFromCache.getCondRecordTO(), cachableRecord.getCondRecordTO());
		} 
		else if (recordAvailableInCache && recFromDb == null)
    {
		   logging.errorT("record only available in cache with id : "+recFromCache.getId());
       return false;
    }
    else if (!recordAvailableInCache && recFromDb != null)
    {
       logging.debugT("record only available in database with id : "+cachableRecord.getId());
       return false;
    }
		else
		// check for recFromCache == null. Checking for cachableRecord will also be valid.
		{
			return true;
		}
	}

	/**
	 * @param custEng
	 * @param key
	 * @return
	 */
	private boolean checkCacheForRecordID(ConditionCustomizingEngine custEng, String key, Object condRecord)
	{

		ConditionRecord recFromCache = (ConditionRecord) condRecord;

		List<String> keyList = new ArrayList<String>();
		keyList.add(key);

		ConditionRecordIDBuffer.getInstance();

		MasterdataBuffer buffer = ConditionRecordIDBuffer.getInstance();

		// Reads through the ConditionRecordIDBuffer's builder; the result map is looked up by the
		// same key that was requested.
		Map<String, List<ConditionRecordTO>> recFromDb = readWithRecordId(buffer, keyList);
		ConditionRecord cachableRecord = (ConditionRecord) recFromDb.get(key);

		// No entry for the key means the database no longer has the record the cache holds.
		if (cachableRecord == null)
		{
			logging.errorT("record only available in cache with id : "+recFromCache.getId());
			return false;
		}

		return compareConditionRecords(recFromCache.getCondRecordTO(), cachableRecord.getCondRecordTO());
	}

	private boolean compareConditionRecords(ConditionRecordTO conditionRecordTO, ConditionRecordTO recFromDb)
	{
		// The shared comparator also returns false if either record is null.
		PricingCondComparator comparator = PricingCondComparator.getInstance();
		return comparator.compare(conditionRecordTO, recFromDb);
	}

	/**
	 * @return CacheFacade
	 */
	public CacheFacade getCacheForConditions()
	{
		// This buffer's internal cache is the one validatePricingCondCache iterates.
		DynamicConditionRecordBuffer recordBuffer = DynamicConditionRecordBuffer.getInstance();
		return getCacheFacade(recordBuffer);
	}

	/**
	 * To execute the 'pre' method
	 */
	private String readForPreStep(MasterdataBuffer buffer, String timestamp, List<String> keyList)
	{
		ConditionRecordBuilder builder = getBuilderInstance(buffer);
		return builder.performPreStep(keyList, timestamp);
	}

	/**
	 * Get condition records using record_id
	 */
	private Map readWithRecordId(MasterdataBuffer buffer, List<String> keyList)
	{
		ConditionRecordBuilder builder = getBuilderInstance(buffer);
		return builder.get(keyList);
	}

	/**
	 * Get condition records using dynamic keys
	 */
	private Map readWithDynamicKeys(MasterdataBuffer buffer, List<String> listForBuilder, String timestamp,
			boolean freeFieldsInvolved, char[] releaseStatus)
	{
		ConditionRecordBuilder builder = getBuilderInstance(buffer);
    Map conditionRecords = builder.get(listForBuilder, timestamp, freeFieldsInvolved, releaseStatus);
		// An empty builder result becomes null so callers can test for absence with one null
		// check.
		return conditionRecords.isEmpty() ? null : conditionRecords;
	}

	private CacheFacade getCacheFacade(MasterdataBuffer recordBuffer)
	{
		CacheFacade cacheFacade = null;
		String fieldName = "condRecordBuffer";
		Field field;
		try
		{
			// Reads the field declared on MasterdataBuffer itself, so any subclass instance works;
			// a reflection failure is printed and null is returned.
			field = MasterdataBuffer.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			cacheFacade = (CacheFacade) field.get(recordBuffer);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return cacheFacade;
	}

	private ConditionRecordBuilder getBuilderInstance(MasterdataBuffer buffer)
	{
		String methodName = "getBuilder";
		try
		{
			// Calls MasterdataBuffer's own getBuilder(String) with the PR usage; a reflection
			// failure or a result that is not a ConditionRecordBuilder gives the caller null.
			Method method1 = MasterdataBuffer.class.getDeclaredMethod(methodName,String.class);
			method1.setAccessible(true);
			Object builder =  method1.invoke(buffer, USAGE);
			if (!(builder instanceof ConditionRecordBuilder))
				return null;
			else
				return (ConditionRecordBuilder) builder;
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the passed-in flag unchanged when no access matches, or when an exception is caught
	 * before the flag is set.
	 */
	private boolean checkFreeFieldInvolved(ConditionCustomizingEngine custEng, String procedureName,
			boolean freeFieldInvolved, String application, String conditionTypeName, String condTableNamePart)
	{
		try
		{
			IAccess[] accesses = custEng.getConditionType(application, conditionTypeName).getAccessSequence()
					.getAccesses();

			IProcedure procedureParam = custEng.getProcedure(application, procedureName);

			ConditionFindingManager findingManager = new ConditionFindingManager(procedureParam);

			for (IAccess access : accesses)
			{
				// Only accesses whose condition table name part equals the key's table part are
				// examined; others leave the flag untouched.
				if (access.getConditionTable().getNamePart().equals(condTableNamePart))
				{

					String methodName1 = "performTableAttributeBinding";
					String methodName2 = "calculateTableAttributeBinding";

					// performTableAttributeBinding gives the initial bindings for the access,
					// which the nested helper then refines.
					Method method1 = ConditionFindingManager.class.getDeclaredMethod(methodName1,IAccess.class);
					method1.setAccessible(true);
					ITableAttributeBinding[] attributeBindings_temp = (ITableAttributeBinding[]) method1.invoke(findingManager, access);

					// The first declared nested class is built with the finding manager as its
					// enclosing instance, which is why the manager is the constructor argument.
					Class<?> innerClass = ConditionFindingManager.class.getDeclaredClasses()[0];
					Constructor<?> constructor = innerClass.getDeclaredConstructors()[0];
					constructor.setAccessible(true);
					Object innerObject = constructor.newInstance(findingManager);

					Method method2 = innerClass.getDeclaredMethod(methodName2, ITableAttributeBinding[].class,IAccess.class);
					ITableAttributeBinding[] attributeBindings = (ITableAttributeBinding[]) method2.invoke(innerObject, attributeBindings_temp, access);

					// One binding with an unused key field is enough; break leaves only this loop,
					// so later matching accesses are still visited but cannot reset the flag.
					for (ITableAttributeBinding attributeBinding : attributeBindings)
					{
						if (attributeBinding.isKeyFieldNotUsed())
						{
							freeFieldInvolved = true;
							break;
						}
					}
				}
			}
		}
		catch (ConditionInconsistentDBException e)
		{
			// Exceptions are printed and swallowed; the flag keeps whatever value it had reached.
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}

		return freeFieldInvolved;
	}
}
