/*
 * Turns access-sequence customizing read through a DAO into business objects, or returns
 * description data, when the cache asks for a key. create reads usage, object type and application
 * from the key array and, for a sequence, hands the DAO's transfer object to getAccessSequence.
 * That method converts each access with getAccess, which resolves the condition table, renumbers
 * evaluation priorities with mapEvaluationPriority, converts each attribute map with
 * getAttributeMap and looks up a requirement formula. Faulty attribute maps or accesses are logged
 * and dropped, while a sequence with no accesses or with conflicting multi-valued attributes is
 * rejected whole. Conversion changes the transfer objects in place: priorities, field-type codes,
 * direct values and the sequence's error-message list.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.bo.Access;
import com.sap.spe.condmgnt.customizing.bo.AccessSequence;
import com.sap.spe.condmgnt.customizing.bo.AttributeMap;
import com.sap.spe.condmgnt.customizing.dao.AccessSequenceDAO;
import com.sap.spe.condmgnt.customizing.to.AccessSequenceTO;
import com.sap.spe.condmgnt.customizing.to.AccessTO;
import com.sap.spe.condmgnt.customizing.to.AttributeMapTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.text.ITextEngine;
import com.sap.spe.text.TextEngineFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AccessSequenceBuilder extends BuilderAdapter {

	private static final ILoggingHandle LOCATION = 
		LoggingServiceFactory.getLoggingHandle(AccessSequenceBuilder.class);
	/**
	 * Key parts shared with AccessSequenceObjectManager, which builds keys in the order builder
	 * id, usage, object type, application, then sequence name or language.
	 */
	protected static final String BUILDER_ID = "AS";
	protected static final String ACCESS_SEQUENCE = "SQ";
	protected static final String DESCRIPTIONS = "DE";

	@Override
	public Object create(String[] keys) {
		// keys[0] is the builder id and is not read here; keys[4] is the sequence name for "SQ"
		// keys and is passed on unchanged to getDescription for "DE" keys.
		String usage = keys[1];
		String objectType = keys[2];
		String application = keys[3];
		
		AccessSequenceDAO dao = (AccessSequenceDAO) DAOManager.get().getDAO(usage, this);
		
		Object object = null;
		
		// Any object type other than "SQ" or "DE" leaves the result null.
		if (objectType.equals(ACCESS_SEQUENCE))
			object = getAccessSequence(dao, application, usage, keys[4]);
			else if (objectType.equals(DESCRIPTIONS))
				object = dao.getDescription(application, usage, keys[4]);

		return object;
	}

	private AccessSequence getAccessSequence(
		AccessSequenceDAO dao,
		String application,
		String usage,
		String name) {
		AccessSequence accessSequence = null;
		// If the DAO finds no sequence, the method skips conversion and returns null.
		AccessSequenceTO accessSequenceTO = dao.getAccessSequence(application, usage, name);
		/* Now transform AccessSequenceTO (Business Entity Transfer object
		 * as read from the database) to a Business Object 
		 */
		if (accessSequenceTO != null) {
			// require at least one access in a sequence
			if (accessSequenceTO.accesses == null
				|| accessSequenceTO.accesses.size() == 0) {
				// The warning is written only when warnings are enabled, but the sequence is
				// rejected either way.
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Object[] args = { name, application, usage };
					Configuration.CATEGORY.warning(
						LOCATION, "com.sap.spe.condmgnt.PricingTrace", 10, args);
				}
				return null;
			}

			List accesses = new ArrayList(accessSequenceTO.accesses.size());
			// Holds the first multi-valued document field found on an exclusive access; e.g. if
			// access 1 uses multi-valued field X and a later exclusive access uses multi-valued Y,
			// the sequence is rejected with message 17. Non-exclusive accesses are not checked.
			String nameOfMultiValuedAttribute = null;
			// transform all accesses in sequence
			Iterator iter = accessSequenceTO.accesses.iterator();
			while (iter.hasNext()) {
				AccessTO accessTO = (AccessTO) iter.next();

				// A null access has already been logged by getAccess and is left out, so one bad
				// access does not reject the sequence.
				Access access = getAccess(accessSequenceTO, accessTO);
				if (access != null) {
					// require that all exclusive accesses of the sequence use
					// the same single multi-valued attribute
					if (access.isExclusiveAccess()) {
						IAttributeMap[] attributeMaps = access.getAttributeMaps();
						for (int c = 0; c < attributeMaps.length; c++) {
							if (attributeMaps[c].getDocumentField() != null
								&& attributeMaps[c].getDocumentField().isMultiValued()) {
								if (nameOfMultiValuedAttribute == null) {
									nameOfMultiValuedAttribute =
										attributeMaps[c].getDocumentField().getName();
								} else if (
									!nameOfMultiValuedAttribute.equals(
										attributeMaps[c].getDocumentField().getName())) {
									if (Configuration.CATEGORY.beWarning(LOCATION)) {
										Object[] args = { accessSequenceTO.name };
										Configuration.CATEGORY.warning(
											LOCATION, "com.sap.spe.condmgnt.PricingTrace", 17, args);
									}
									return null;
								}
							}
						}
					}

					accesses.add(access);
				}
			}
			
			// If every access was dropped, the sequence is still built, with an empty array.
			Access[] accessArray = new Access[accesses.size()];
			accesses.toArray(accessArray);
			accessSequence =
				new AccessSequence(accessSequenceTO, accessArray);
		}
		return accessSequence;
	}

	private Access getAccess(
		AccessSequenceTO accessSequenceTO,
		AccessTO accessTO) {

		// An access with no condition table name cannot be resolved; the message goes both to the
		// log and to the sequence's errorMessage list so callers can read it from the transfer
		// object.
		if (accessTO.conditionTable == null) {
			Object[] args =
				{
					new Integer(accessTO.accessNumber),
					accessSequenceTO.name,
					accessSequenceTO.application,
					accessSequenceTO.usage };
			Configuration.CATEGORY.warning(
				LOCATION, "com.sap.spe.condmgnt.PricingTrace", 3, args);
			accessSequenceTO.errorMessage.add(
				ResourceAccessor.getMessage(
					"com.sap.spe.condmgnt.PricingTrace", 3, args));
			return null;
		}

		// The engine is chosen by the sequence's usage and cast to the concrete class to reach
		// getConditionTableByName.
		ConditionCustomizingEngine customizingEngine =
			(ConditionCustomizingEngine) ConditionCustomizingEngineFactory
				.getFactory()
				.getCustomizingEngine(accessSequenceTO.usage);

		IConditionTable conditionTable =
			customizingEngine.getConditionTableByName(
				accessSequenceTO.application,
				accessTO.conditionTable);

		// An unknown table name gets the same message 3 as a missing name.
		if (conditionTable == null) {
			Object[] args =
				{
					new Integer(accessTO.accessNumber),
					accessSequenceTO.name,
					accessSequenceTO.application,
					accessSequenceTO.usage };
			Configuration.CATEGORY.warning(
				LOCATION, "com.sap.spe.condmgnt.PricingTrace", 3, args);
			accessSequenceTO.errorMessage.add(
				ResourceAccessor.getMessage(
					"com.sap.spe.condmgnt.PricingTrace", 3, args));
			return null;
		}

		// the attribute-maps have to have valid evaluation priorities
		// i.e. they must be unique values ranging from 1 to n

		// Therefore map the value to a new unique value in the range 1..x
		mapEvaluationPriority(accessTO);

		// Attribute maps that fail conversion are skipped here; the count checks below then decide
		// whether the access survives.
		List attributeMaps = new ArrayList(accessTO.attributeMaps.size());

		// Map attribute by attribute
		Iterator iter = accessTO.attributeMaps.iterator();
		while (iter.hasNext()) {
			AttributeMapTO attributeMapTO = (AttributeMapTO) iter.next();

			AttributeMap attributeMap =
				getAttributeMap(accessSequenceTO, accessTO, attributeMapTO);
			if (attributeMap != null) {
				attributeMaps.add(attributeMap);
			}
		}

		AttributeMap[] attributeMapArray =
			new AttributeMap[attributeMaps.size()];
		attributeMaps.toArray(attributeMapArray);

		if (attributeMapArray.length == 0) {
			Object[] args =
				{
					new Integer(accessTO.accessNumber),
					accessSequenceTO.application,
					accessSequenceTO.usage,
					accessSequenceTO.name };
			Configuration.CATEGORY.warning(
				LOCATION, "com.sap.spe.condmgnt.PricingTrace", 11, args);
			accessSequenceTO.errorMessage.add(
				ResourceAccessor.getMessage(
					"com.sap.spe.condmgnt.PricingTrace", 11, args));
			return null;
		}

		// Every variable key and data field of the table must be covered; e.g. a table with 3
		// variable keys and 1 data field needs exactly 4 surviving maps, so one dropped map
		// rejects the access with message 9.
		if (attributeMapArray.length
			!= conditionTable.getVariableKeys().length
				+ conditionTable.getVariableData().length) {
			Object[] args =
				{
					accessSequenceTO.application
						+ '/'
						+ accessSequenceTO.usage
						+ '/'
						+ accessSequenceTO.name
						+ '/'
						+ new Integer(accessTO.accessNumber),
					accessTO.conditionTable };
			Configuration.CATEGORY.warning(
				LOCATION, "com.sap.spe.condmgnt.PricingTrace", 9, args);
			accessSequenceTO.errorMessage.add(
				ResourceAccessor.getMessage(
					"com.sap.spe.condmgnt.PricingTrace", 9, args));
			return null;
		}

		IUserExitFormula requirement = null;
		// Requirement number 0 means the access has no requirement; otherwise the formula is taken
		// from the application's "REQ" container.
		if (accessTO.requirementNumber != 0) {
			try {
				// get formula by key
				IUserExitFormulaContainer container =
					customizingEngine.getUserExitFormulas(
						accessSequenceTO.application,
						"REQ");
				requirement = container.getFormula(accessTO.requirementNumber);
			} catch (FormulaIsMissingException ex) {
				// formulas missing make the access useless
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Object[] args =
						new String[] {
							String.valueOf(accessTO.accessNumber),
							accessSequenceTO.application,
							accessSequenceTO.usage,
							accessSequenceTO.name };
					Configuration.CATEGORY.logThrowable(
						400,
						LOCATION, "com.sap.spe.condmgnt.PricingTrace", 46,
						"Access &1 has been ignored (application &2, usage &3, sequence &4)",
						args,
						ex);
				}
				// A missing formula drops the access even when warnings are disabled and nothing
				// is logged.
				return null;
			}
		}

		return new Access(
			accessTO,
			conditionTable,
			attributeMapArray,
			requirement);
	}

	/**
	 * Only type 'A' maps are renumbered, and this runs before getAttributeMap normalizes codes, so
	 * 'B' and 'C' maps keep their loaded priority. Worked example: 'A' maps loaded in the order
	 * 5,4,1,4 fill the TreeMap under keys 1,4,5. The map with 1 becomes 1, the two maps with 4
	 * become 2 and 3 in list order, and the map with 5 becomes 4.
	 */
	private void mapEvaluationPriority(AccessTO accessTO) {
		// The evaluation priority value as loaded can be arbitrary, e.g. 5,4,1,4.
		// Map the original values to new values from 1..x according to the
		// original order (e.g. value 1 -> 1, value 4 -> x)

		// calculated a list of values ordered by evaluationPriority
		// build up a list of these
		SortedMap evaluationPriority = new TreeMap();
		Iterator iter = accessTO.attributeMaps.iterator();
		while (iter.hasNext()) {
			AttributeMapTO attributeMapTO = (AttributeMapTO) iter.next();
			// only attributes of access field type 'A' are put into the list
			if (attributeMapTO.accessFieldType == 'A') {
				Integer key = new Integer(attributeMapTO.evaluationPriority);
				List sameValue = (List) evaluationPriority.get(key);
				if (sameValue == null) {
					sameValue = new ArrayList();
					evaluationPriority.put(key, sameValue);
				}
				sameValue.add(attributeMapTO);
			}
		}
		
		// use the values of the attributemapTO and the order in the evaluationPriority
		// list to assign unique values between 1 and x
		int mappedPriority = 1;
		Iterator iter1 = evaluationPriority.values().iterator();
		while (iter1.hasNext()) {
			Iterator iter2 = ((List) iter1.next()).iterator();
			while (iter2.hasNext()) {
				AttributeMapTO attributeMapTO = (AttributeMapTO) iter2.next();
				// Equal loaded priorities are separated by their order in the attribute-map list,
				// which keeps the result unique.
				attributeMapTO.evaluationPriority = mappedPriority++;
			}
		}
	}

	
	private AttributeMap getAttributeMap(
		AccessSequenceTO accessSequenceTO,
		AccessTO accessTO,
		AttributeMapTO attributeMapTO) {

		// Without a table field name the map is dropped (message 7).
		if (attributeMapTO.tableField == null) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Object[] args =
					{
						new Integer(accessTO.accessNumber),
						accessSequenceTO.application,
						accessSequenceTO.usage,
						accessSequenceTO.name };
				Configuration.CATEGORY.warning(
					LOCATION, "com.sap.spe.condmgnt.PricingTrace", 7, args);
			}
			return null;
		}

		ConditionCustomizingEngine customizingEngine =
			(ConditionCustomizingEngine) ConditionCustomizingEngineFactory
				.getFactory()
				.getCustomizingEngine(accessSequenceTO.usage);

		IConditionTable conditionTable =
			customizingEngine.getConditionTableByName(
				accessSequenceTO.application,
				accessTO.conditionTable);

		// The name is looked up among the variable keys first, then among the variable data
		// fields.
		ITableField tableField =
			conditionTable.getVariableKeyField(attributeMapTO.tableField);
		if (tableField == null)
			tableField =
				conditionTable.getVariableDataField(attributeMapTO.tableField);
		if (tableField == null) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Object[] args =
					{
						attributeMapTO.tableField,
						accessTO.conditionTable,
						accessSequenceTO.application
							+ '/'
							+ accessSequenceTO.usage
							+ '/'
							+ accessSequenceTO.name
							+ '/'
							+ new Integer(accessTO.accessNumber)};
				Configuration.CATEGORY.warning(
					LOCATION, "com.sap.spe.condmgnt.PricingTrace", 5, args);
			}
			return null;
		}

		// Loaded codes 'B' and 'C' are rewritten in the transfer object to 'b' and ' ', so the
		// switch below only has to handle 'A', ' ' and 'b'.
		if (attributeMapTO.accessFieldType == 'B')
			attributeMapTO.accessFieldType = 'b';
		else if (attributeMapTO.accessFieldType == 'C')
			attributeMapTO.accessFieldType = ' ';

		IApplicationField documentField = null;

		// A document field that is named but unknown rejects the map whatever its field type
		// (message 4).
		if (attributeMapTO.documentField != null) {
			documentField =
				customizingEngine.getApplicationField(
					accessSequenceTO.application,
					attributeMapTO.documentField);
			if (documentField == null) {
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Object[] args =
						{
							attributeMapTO.documentField,
							accessSequenceTO.application
								+ '/'
								+ accessSequenceTO.usage
								+ '/'
								+ accessSequenceTO.name
								+ '/'
								+ new Integer(accessTO.accessNumber)};
					Configuration.CATEGORY.warning(
						LOCATION, "com.sap.spe.condmgnt.PricingTrace", 4, args);
				}
				return null;
			}
		}

		switch (attributeMapTO.accessFieldType) {
			// Type 'A' takes its value from the document, so a document field is required.
			case 'A' :
				if (documentField == null) {
					if (Configuration.CATEGORY.beWarning(LOCATION)) {
						Object[] args =
							{
								new Integer(accessTO.accessNumber),
								accessSequenceTO.application,
								accessSequenceTO.usage,
								accessSequenceTO.name };
						Configuration.CATEGORY.warning(
							LOCATION, "com.sap.spe.condmgnt.PricingTrace", 6, args);
					}
					return null;
				}
				break;

			// For ' ' the checks run in this order: a direct value overrides any document field,
			// then the document field is used, then an initial value is set if allowed. After
			// that, a key field with no value is rejected; a data field with no value passes
			// without one.
			case ' ' :
				if (attributeMapTO.directValue != null) {
					documentField = null;
				} else if (documentField != null) {
					// value is taken from the document field
				} else if (attributeMapTO.initialValueAllowed) {
					// determine value from the domain of the field
					ITextEngine textEngine =
						TextEngineFactory.getFactory().getTextEngine();
					com.sap.spe.text.
							ITableField tblFldMetadata =
							textEngine.getTableField(
								conditionTable.getName(), tableField.getName());
					// GUID fields get an initial GUID, all others an empty string
					boolean isGUID = false;
					// Without text metadata for the field, it is treated as non-GUID.
					if (tblFldMetadata != null)
						isGUID =
							tblFldMetadata.getDomainName().equals("SYSUUID");
					attributeMapTO.directValue =
						isGUID
							? "00000000000000000000000000000000"
							: "";
				} else if (tableField.isPartOfVariableKey()) {
					// a value has to be provided
					if (Configuration.CATEGORY.beWarning(LOCATION)) {
						Object[] args =
							{
								new Integer(accessTO.accessNumber),
								accessSequenceTO.application,
								accessSequenceTO.usage,
								accessSequenceTO.name };
						Configuration.CATEGORY.warning(
							LOCATION, "com.sap.spe.condmgnt.PricingTrace", 6, args);
					}
					return null;
				}
				break;

			// Type 'b' ignores any document field, even one already resolved above.
			case 'b' :
				documentField = null;
				break;

			// Any other code is rejected with message 8.
			default :
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Object[] args =
						{
							String.valueOf(attributeMapTO.accessFieldType),
							accessSequenceTO.application
								+ '/'
								+ accessSequenceTO.usage
								+ '/'
								+ accessSequenceTO.name
								+ '/'
								+ new Integer(accessTO.accessNumber)};
					Configuration.CATEGORY.warning(
						LOCATION, "com.sap.spe.condmgnt.PricingTrace", 8, args);
				}
				return null;

		}

		return new AttributeMap(
			attributeMapTO,
			tableField,
			documentField);
	}

}
