package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.IUsage;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.customizing.bo.ConditionTable;
import com.sap.spe.condmgnt.customizing.bo.TableField;
import com.sap.spe.condmgnt.customizing.dao.ConditionTableDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionTableTO;

import java.util.Iterator;
import java.util.Map;

/**
 * This Builder creates the condition tables for one application and one usage.
 * 
 * The following key types are defined 
 *	- CT; CONDITION_TABLE returns a condition table (IConditionTable) 
 *	- VA: CONDITION_TABLE_VARNUMH returns a table name for a given VARNUMH.
 *  - DE: DESCRIPTION returns a desription 
 *
 */
public class ConditionTableBuilder extends BuilderAdapter {

    protected final static String BUILDER_ID = "TB";

    protected final static String CONDITION_TABLE = "CT";
    protected final static String CONDITION_TABLE_VARNUMH = "VA";
    protected final static String DESCRIPTION = "DE";

    /**
     * Creates the customizing object for the given key, read with a
     * {@link ConditionTableDAO}.
     * 
     * @param keys the cache key parts: usage, key type, application and the
     *        table name part, language or VARNUMH
     * @return the created object, or null for an unknown key type
     */
    public Object create(String[] keys) {

        // Key parts are builder id, usage, key type, application and a last part whose meaning
        // depends on the type: table name part for CT, language for DE, VARNUMH for VA. For
        // example {"TB", usage, "CT", application, namePart}.
        String usage = keys[1];
        String objectType = keys[2];
        String application = keys[3];

        ConditionTableDAO dao = (ConditionTableDAO) DAOManager.get().getDAO(usage, this);

        Object object = null;

        // An unknown key type yields null.
        if (objectType.equals(CONDITION_TABLE)) {
            object = createConditionTable(dao, application, usage, keys[4]);
        } else if (objectType.equals(DESCRIPTION)) {
            object = createDescription(dao, application, usage, keys[4]);
        } else if (objectType.equals(CONDITION_TABLE_VARNUMH)) {
            // For VA the cached value is the table name part as a String, not the table. The
            // object manager resolves it in a second lookup.
            object = getConditionTable(dao, application, usage, keys[4]);
        }

        return object;

    }

    /*
     * Creates a condition table
     */
    private ConditionTable createConditionTable(ConditionTableDAO dao, String application,
            String usage, String tableNamePart) {
        // A table unknown to the DAO yields null.
        ConditionTableTO conditionTableTO = dao.getConditionTable(application, usage,
                tableNamePart);
        IConditionCustomizingEngine customizingEngine = ConditionCustomizingEngineFactory
                .getFactory().getCustomizingEngine(usage);

        if (conditionTableTO != null) {

            // The arrays are sized from the field name lists and filled in their iteration order.
            ITableField[] keys = new ITableField[conditionTableTO.variableKeyFields.size()];
            int i = 0;
            for (Iterator it = conditionTableTO.variableKeyFields.iterator(); it.hasNext();) {
                String fieldName = (String) it.next();
                keys[i] = createTableField(customizingEngine,
                        conditionTableTO.conditionTableFullName, application, fieldName, true);
                // If any key field is missing from the application field catalogue, the whole
                // table is null rather than partly built.
                if (keys[i] == null) {
                    return null;
                }
                i++;
            }

            ITableField[] data = new ITableField[conditionTableTO.variableDataFields.size()];
            i = 0;
            for (Iterator it = conditionTableTO.variableDataFields.iterator(); it.hasNext();) {
                String fieldName = (String) it.next();
                data[i] = createTableField(customizingEngine,
                        conditionTableTO.conditionTableFullName, application, fieldName, false);
                if (data[i] == null) {
                    // The same rule applies to data fields.
                    return null;
                }
                i++;
            }

			// The table also gets all fields of this usage's field catalogue.
			IUsage u = customizingEngine.getUsage(usage);
			// Get fields from Usage
			IUsageField[] usageFields = u.getFields();


			return new ConditionTable(conditionTableTO, keys, data, usageFields);
		}        

        return null;
    }

    /*
     * Creates the description
     */
    private Map createDescription(ConditionTableDAO dao, String application, String usage,
            String language) {
        // The map is keyed by table name part, which is how ConditionTableObjectManager reads it.
        return dao.getDescriptions(application, usage, language);
    }

    /*
     * Returns the condition table name for the given VARNUMH
     */
	private String getConditionTable(ConditionTableDAO dao, String application, String usage, String varnumh) {
		// Only the application and the VARNUMH select the name; the usage is not passed on.
		return dao.getConditionTableName(application, varnumh);
    }

    /*
     * Creates the table field from the application field provided by the
     * customizing engine.
     */
    private ITableField createTableField(IConditionCustomizingEngine customizingEngine,
            String conditionTableFullName, String application, String name, boolean varKeyField) {
        IApplicationField field = customizingEngine.getApplicationField(application, name);

        // If the field object could be created, create the TableField
        if (field != null) {
            // varKeyField marks the field as a key field (true) or a data field (false).
            return new TableField(conditionTableFullName, field, varKeyField);
        }

        return null;
    }

}
