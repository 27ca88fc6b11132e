package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.CartesianProduct;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.impl.IMessage.PricingAnalysis;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IConditionRecordBufferEntry;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.sxe.sys.SAPTimestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionRecordObjectManager
{
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ConditionRecordObjectManager.class);
	
	private static final String[] FREE_FIELD = new String[]{"0x12"};
	
	// empty result
	private static final IConditionRecord[] NOTHING_FOUND = new IConditionRecord[0];
	
	/**
	 * key part identifying the pre-step in the key
	 */
	public static final String PRE_STEP = "pre";
	
	/**
	 * key part identifying the request for condition records by condition record id in the key
	 */
	public static final String REC_ID = "id";
	
	/**
	 * key part identifying the request for condition records by all the other keys in the key
	 */
	public static final String DYNAMIC = "dynamic";
	
	// keys to use in dynamic buffer
	private static final String[] DYNAMIC_KEY = new String[]{DYNAMIC};
	private static final String[] REC_ID_KEY = new String[]{REC_ID};
	private static final String[] PRESTEP_KEY = new String[]{PRE_STEP};
	
	// name of the buffer which is in charge of this request
	protected String usage;
	
	// string array that holds the usage. Used for comvenience
	private final String[] usageStringArray;
	
	// string used to determine if an attribute value is initial
	private static final String INITIAL_GUID = "00000000000000000000000000000000";
	
	// string used to determine if an attribute value is initial
	private static final Object EMPTY_STRING = "";
	
	public ConditionRecordObjectManager(String usage)
	{
		this.usage = usage;
		usageStringArray = new String[]{this.usage};
	}
	
	/**
	 * Creates the condition records.
	 * 
	 * @param conditionType -
	 *            the condition type (or its reference condition type) used in the key
	 * @param access -
	 *            the access to be performed
	 * @param attributeBindings -
	 *            uniquely identifies a condition record or is used to sort the condition records.
	 * @param timestamp -
	 *            shows the validity date of a conditionRecord must be valid at
	 * @param releaseStatus -
	 *            release status of the condition records
	 * @param hierarchyAccess -
	 *            whether this is a hierarchy access
	 * @param trace -
	 *            trace to which the results are added, may be <code>null</code>
	 * @return The found condition records, may not be <code>null</code>.
	 */
	
	public IConditionRecord[] createConditionRecords(
			final IConditionType conditionType,
			final IAccess access,
			final ITableAttributeBinding[] attributeBindings,
			final SAPTimestamp timestamp,
			final char[] releaseStatus,
            final boolean hierarchyAccess,
			MasterdataTrace trace
	)
	{
		// recognize the initial value of an attribute in an early step when building up the keys
		// to avoid meaningless attempts to retrieve condition records
		// with initial values for the key the whole method can be skipped
		boolean initialAttribute = false;
		
		//Deals with multi-valued attributes.
		boolean multiValuedCase = false;
		
		// recognize if one or more special free key fields are involved
		boolean freeFieldsInvolved = false;
		
		// recognize if one or more special free key fields are involved used in the header
		boolean freeHeaderField = false;
		
		// The reference condition type, when set, replaces the type's own name in the cache key,
		// so types sharing a reference share buffered records.
		String conditionTypeToUse =
				conditionType.getReferenceConditionType() == null
						? conditionType.getName()
						: conditionType.getReferenceConditionType().getName();
		
		// Key layout: five fixed parts, then one part per attribute binding in binding order.
		// DynamicConditionRecordBuffer compares attribute parts from index 5, and updateBuffer
		// builds keys in the same order, so all three must change together.
		final String[][] keys = new String[5 + attributeBindings.length][];
		
		keys[0] = usageStringArray;
		keys[1] = DYNAMIC_KEY;
		keys[2] = new String[]{conditionTypeToUse};
		keys[3] = new String[]{access.getConditionTable().getNamePart()};
		keys[4] = new String[]{conditionType.getApplication()};
		
		// use the same keys for prestep with special initial values
		final String[][] preStepKeys = new String[5 + attributeBindings.length][];
		
		// The pre-step key differs from the dynamic key only in part 1 and in its attribute parts.
		// This keeps its entries apart from the dynamic entries in the same usage.
		preStepKeys[0] = usageStringArray;
		preStepKeys[1] = PRESTEP_KEY;
		preStepKeys[2] = keys[2];
		preStepKeys[3] = keys[3];
		preStepKeys[4] = keys[4];
		
		// fill in the corresponding values
		boolean performPreStep = false;
		for (int i = 0; i < attributeBindings.length; i++)
		{
			// check if the key field is flagged as not used and apply the special
			// value for free fields in that case
			if (attributeBindings[i].isKeyFieldNotUsed())
			{
				freeFieldsInvolved = true;
				// FREE_FIELD takes the place of the attribute values. This sets
				// freeFieldsInvolved, which makes the buffer match by the remaining parts rather
				// than by exact key.
				keys[i + 5] = FREE_FIELD;
			}
			else
			{
				// fill the key for the attribute value.
				
				IAttributeMap attributeMap =
						access.getAttributeMap(attributeBindings[i].getName());
				// Applies only when the attribute map does not allow an initial value. No record
				// can match an empty value list, an INITIAL_GUID on a GUID field, or an empty
				// string on a non-GUID field. Without a trace the method returns at once. With a
				// trace it continues only to build the keys it reports.
				if (!attributeMap.isInitialValueAllowed())
				{
					// attribute without values, or with an initial value
					if (  attributeBindings[i].getValues().length == 0 )
					{
						// Attribute in document doesn't have any value, don't
						// do the access if tracer doesn't expect answer
                        if ( trace == null )
                        {
                            return NOTHING_FOUND;
                        }
						initialAttribute = true;
					}
					else if (attributeMap.getAccessFieldType() != 'A')
					{
						// Check for initial GUID field as value (follows same comments for initial value test above).
						if (attributeBindings[i].getValue().equals(
										INITIAL_GUID)
								&& attributeMap.getTableField().isGuid())
						{
							if (trace == null)
							{
								return NOTHING_FOUND;
							}
							initialAttribute = true;
							
						}
						else if (attributeBindings[i].getValue().equals(
								EMPTY_STRING)
								&& !attributeMap.getTableField().isGuid())
						{
                            if ( trace == null )
                            {
                                return NOTHING_FOUND;
                            }
							initialAttribute = true;
							
						}
					}
					
				}
				else
				{
					// Adjust relevant flags for handling of multi-valued attributes.
					if ( attributeBindings[i].isMultipleAttributeValue() )
						multiValuedCase = true;
				}
				
				// Each value of a multi-valued binding becomes one alternative in the cartesian
				// product. For example, bindings with 2 and 3 values give 1*1*1*1*1*2*3 = 6 cache
				// keys.
				keys[i + 5] = attributeBindings[i].getValues();
			}
			
			// for the pre step it must be checked if this value is
			// necessary and must be used
			if (attributeBindings[i].isHeaderAttributeBinding()
				|| attributeBindings[i].isDirectValueAssigned())
			{
				// Only header or directly assigned bindings keep their values in the pre-step key;
				// all others get FREE_FIELD.
				performPreStep = true;
				preStepKeys[i + 5] = attributeBindings[i].getValues();
				if (attributeBindings[i].isKeyFieldNotUsed())
				{
					freeHeaderField = true;
				}
			}
			else
			{
				preStepKeys[i + 5] = FREE_FIELD;
			}
		}
		// initialAttribute is set only when trace is non-null, so writeTrace gets a trace here.
		// With an empty map, every key is reported with code 102.
		if (initialAttribute)
		{
			// write tracing and return an empty array
			// we have to generate the keys
			final List keysForCache = CartesianProduct.calculate(keys);
			writeTrace(keysForCache, new HashMap(0), trace, true, false);
			return new IConditionRecord[0];
		}
        
        // timestamp may be null
        final String timestampAsString = timestamp != null ? timestamp.formatyyyyMMddHHmmss() : null;
        
        // check if a pre step is necessary and does not result in 0
        if (!freeHeaderField
			&& timestamp != null
			&& performPreStep && releaseStatus.length == 1
			&& releaseStatus[0] == ' '
			&& !preStepIsSuccessful(preStepKeys, trace, timestampAsString))
        {
			// Reached only when no free field is a header field, a timestamp is given, a pre-step
			// binding exists, release status is exactly one blank and the pre-step buffer rejects
			// the keys. The dynamic buffer is not consulted in that case.
			return new IConditionRecord[0];
        }
        
		final List keysForCache = CartesianProduct.calculate(keys);
		
		final DynamicConditionRecordBuffer buffer =
				DynamicConditionRecordBuffer.getInstance();
        // The map goes from a cache key to its record list; keys without records are absent.
        Map recordMap = buffer.get(keysForCache, timestampAsString, usage, freeFieldsInvolved, releaseStatus, hierarchyAccess);
		List recordList = new ArrayList();
		// Records from all keys are flattened. Order follows HashMap iteration, so it is
		// unspecified unless the sorter runs.
		for (Iterator iter = recordMap.values().iterator(); iter.hasNext();)
		{
			List list = (List) iter.next();
			recordList.addAll(list);
		}
		
		IConditionRecord[] records;
		if (recordList.size() > 0)
		{
			// group the records by the multi-valued attribute first
			if (multiValuedCase)
			{
				// If no binding's document attribute class reports multi-valued, index 0 stays,
				// and the sort criteria keep the original binding order.
				int multiValuedAttribIndx=0;
				ITableAttributeBinding [] bindingsForSortCriteria = new ITableAttributeBinding [attributeBindings.length];
				for(int i=0; i<attributeBindings.length;i++)
				{
					if ( attributeBindings[i].getDocumentAttributeClass() != null )
						if ( attributeBindings[i].getDocumentAttributeClass().isMultiValued() )
						{
							multiValuedAttribIndx=i;
							break;
						}
				}
				// The multi-valued binding goes first as the primary sort criterion. The rest
				// follow in their original order.
				bindingsForSortCriteria[0] = attributeBindings[multiValuedAttribIndx];
				for (int i=0,counter=1; i<attributeBindings.length;i++)
				{
					if ( i!=multiValuedAttribIndx )
						bindingsForSortCriteria[counter++] = attributeBindings[i]; 
				}
				records = ConditionRecordSorter.sort(recordList,bindingsForSortCriteria);
			}
			else
			{
			records = new IConditionRecord[recordList.size()];
			records = (IConditionRecord[]) recordList.toArray(records);
			}
		}
		else
		{
			records = NOTHING_FOUND;
		}
		
		// add the trace for conditions and tracing
		if (trace != null)
		{
			// freeFieldsInvolved lets writeTrace report the keys actually found instead of the
			// requested keys.
			writeTrace(keysForCache, recordMap, trace, false, freeFieldsInvolved);
		}
		return records;
	}
	
	/**
	 * Returns all condition records for the given condition record ids
	 * 
	 * @param conditionTable -
	 *            the condition table the records belong to
	 * @param conditionRecordID -
	 *            the condition record ids to search for
	 * @return the condition records found
	 */
	public IConditionRecord[] createConditionRecords(IConditionTable conditionTable,
													 List conditionRecordID)
	{
		// The id goes in the last key part, so one cache key is built per id. For example, 3 ids
		// give 3 keys.
		String[][] array = new String[5][];
		
		array[0] = usageStringArray;
		array[1] = REC_ID_KEY;
		array[2] = new String[]{conditionTable.getNamePart()};
		array[3] = new String[]{conditionTable.getApplication()};
		array[4] = (String[]) conditionRecordID.toArray(new String[conditionRecordID.size()]);
		
		List keysForCache = CartesianProduct.calculate(array);
		
		List recordList = ConditionRecordIDBuffer.getInstance().get(keysForCache, usage);
		
		IConditionRecord[] records = new IConditionRecord[recordList.size()];
		return (IConditionRecord[]) recordList.toArray(records);
	}
	
	/**
	 * Updates the condition records buffer
	 */
	public void updateBuffer(final IConditionRecordBufferEntry[] conditionRecords)
	{
		
		Set conditionRecordIDs = null;
		Set dynamicKeys = null;
		Set preStepKeys = null;
		
		if (conditionRecords != null)
		{
			
			final int size = conditionRecords.length;
			conditionRecordIDs = new HashSet();
			dynamicKeys = new HashSet();
			preStepKeys = new HashSet();
			
			for (int i = 0; i < size; i++)
			{
				
				IConditionRecordBufferEntry entry = conditionRecords[i];
				
				String application = entry.getApplication();
				// This local usage comes from the entry and hides the field. Keys and the
				// customizing engine lookup use the entry's usage.
				String usage = entry.getUsage();
				String condType = entry.getConditonTypeName();
				String conditionTable = entry.getConditionTable();
				String[] variableKeyValues = entry.getVariableKeyValues();
				
				conditionRecordIDs
						.add(Key.create(
								usage,
								REC_ID,
								conditionTable,
								application,
								entry.getConditionRecordID()));
				
				// The part order must match keys[0..4] in createConditionRecords, or updated keys
				// will never equal requested keys.
				String commonKey = Key.create(usage, DYNAMIC, condType, conditionTable, application);
				String commonKeyPreStep = Key.create(usage, PRE_STEP, condType, conditionTable, application);
				
				IConditionCustomizingEngine customizingEngine =
						ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
				
				IConditionTable ct = customizingEngine.getConditionTableByName(application, conditionTable);
				
				// only update the buffer if the number of key values matches the table's variable keys
				ITableField[] variableKeys = ct.getVariableKeys();
				// Entries whose value count differs from the table's variable keys are skipped
				// without notice.
				if (variableKeyValues.length == variableKeys.length)
				{
					try
					{
						IAccess[] accesses = customizingEngine.getConditionType(application, condType).getAccessSequence().getAccesses();
						
						for (int c = 0; c < accesses.length; c++)
						{
							// Fresh arrays per access. Positions of field types other than ' ',
							// 'A' and 'b' stay null.
							String[] relevantVarKeyValuesForPreStep = new String[variableKeyValues.length];
							String[] relevantVarKeyValuesForNotUsedKeyFields = new String[variableKeyValues.length];
							// Only accesses reading this entry's table yield keys. The sets
							// collapse duplicate keys from several such accesses.
							if (accesses[c].getConditionTable().getName().equals(ct.getName()))
							{
								
								for (int j = 0; j < variableKeys.length; j++)
								{
									
									IAttributeMap attributeMap =
											accesses[c].getAttributeMap(variableKeys[j].getName());
									
									switch (attributeMap.getAccessFieldType())
									{
										
										case ' ':
										case 'A' :
											
											IApplicationField documentField = attributeMap.getDocumentField();
											
											IApplicationField fieldRelevantForCaching = null;
											if (documentField != null)
											{
												fieldRelevantForCaching = documentField;
											}
											else
											{
												fieldRelevantForCaching =
														variableKeys[j].getApplicationField();
											}
											
											// This mirrors createConditionRecords, where only
											// header values reach the pre-step key.
											if (fieldRelevantForCaching.isHeaderField())
											{
												relevantVarKeyValuesForPreStep[j] = variableKeyValues[j];
											}
											else
											{
												// The literal must equal FREE_FIELD[0] so updated
												// keys match requested ones.
												relevantVarKeyValuesForPreStep[j] = "0x12";;
											}
											
											relevantVarKeyValuesForNotUsedKeyFields[j] = variableKeyValues[j];
                          
											break;
											
										case 'b' :
											
											// Both keys get the free-field value for this field
											// type.
											relevantVarKeyValuesForPreStep[j] = "0x12";
											relevantVarKeyValuesForNotUsedKeyFields[j] = "0x12";
											
											break;
										default :
											// do nothing for other field types
											break;
									}
								}
								
								dynamicKeys.add(Key.create(commonKey, relevantVarKeyValuesForNotUsedKeyFields));
								preStepKeys.add(Key.create(commonKeyPreStep, relevantVarKeyValuesForPreStep));
								
							}
						}
					}
					catch (ConditionInconsistentDBException e)
					{
						// The failure is logged; the remaining entries are still processed and the
						// buffers still updated.
						Configuration.CATEGORY.logThrowable(
								500,
								LOCATION, 
								"com.sap.spe.condmgnt.PricingTrace",
								/*UNABLE_TO_RETRIEVE_CONDITION_TYPE */
								125,
								"Unable to retrieve the Condition Type for &1, application &2",
                                new String[] { condType, application }, e);
					}
				}
			}
		}
		
		DynamicConditionRecordBuffer.getInstance().updateBuffer(dynamicKeys);
		ConditionRecordIDBuffer.getInstance().updateBuffer(conditionRecordIDs);
		PreStepBuffer.getInstance().updateBuffer(preStepKeys);
	}
	
	private boolean preStepIsSuccessful(String[][] preStepKeys,
										MasterdataTrace trace,
                                        String timestamp)
	{
		
		List preStepKeysForCache = CartesianProduct.calculate(preStepKeys);
		
		// The trace is written only on failure. It records each pre-step key with code 106.
		boolean preStep = PreStepBuffer.getInstance().get(preStepKeysForCache, timestamp, usage);
		if (preStep)
		{
			return true;
		}
		else
		{
			if (trace != null)
			{
				for (Iterator iter = preStepKeysForCache.iterator(); iter.hasNext();)
				{
					TracingInput tracingInput = new TracingInput(106, (String) iter.next());
					
					trace.addTracingInput(tracingInput);
				}
			}
			return false;
		}
	}
	
	// add the trace for conditions and tracing
	private void writeTrace(List keysToSearchFor,
							Map foundConditionRecords,
							MasterdataTrace trace,
							boolean dueToInitialField,
							boolean freeFieldsInvolved)
	{
		// Code 102 marks keys skipped due to an initial value, and 101 marks keys searched without
		// result. Each record found is traced with code 103.
		int missingText = dueToInitialField ? PricingAnalysis.AccessNotMadeInitializedField : PricingAnalysis.ConditionRecordIsMissing;
		
		Iterator iter;
		// With free fields the found keys can differ from the requested ones. The found keys are
		// traced when there are any.
		if (freeFieldsInvolved && !foundConditionRecords.keySet().isEmpty())
		{
			iter = foundConditionRecords.keySet().iterator();
		}
		else
		{
			iter = keysToSearchFor.iterator();
		}
		for (; iter.hasNext();)
		{
			String key = (String) iter.next();
			
			List foundRecords = (List) foundConditionRecords.get(key);
			
			if (foundRecords != null)
			{
				for (Iterator iterator = foundRecords.iterator(); iterator.hasNext();)
				{
					TracingInput tracingInput = new TracingInput(103, key);
					IConditionRecord condRecord = (IConditionRecord) iterator.next();
					
					tracingInput.setConditionRecordId(condRecord.getId());
					tracingInput.setApplicationAndUsageData(condRecord.getApplicationAndUsageData());
					
					trace.addTracingInput(tracingInput);
				}
				
			}
			else
			{
				trace.addTracingInput(new TracingInput(missingText, key));
			}
		}
	}
}
