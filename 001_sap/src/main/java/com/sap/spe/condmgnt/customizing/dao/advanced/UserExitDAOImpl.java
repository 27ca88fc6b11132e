/*
 * Reads user exit customizing by usage and type: the types with their adapter names, the formulas
 * of one application, and the definitions with their descriptions. getUserExitFormulas reads the
 * formula rows and the attribute mapping rows once each. It then gives each formula the
 * alias-to-field-name pairs whose number matches that formula's number. Definitions and
 * descriptions come back as maps keyed by definition name. All reads go through
 * CustomizingTableReader, unsorted and with no client filter, and no state is shared between
 * calls.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.UserExitDAO;
import com.sap.spe.condmgnt.customizing.to.UserExitDefinitionTO;
import com.sap.spe.condmgnt.customizing.to.UserExitFormulaTO;
import com.sap.spe.condmgnt.customizing.to.UserExitTypeTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the user exit types, the formulas of the applications with the application fields of
 * their aliases, and the definitions with their descriptions.
 */
public class UserExitDAOImpl implements UserExitDAO {

	public List getUserExitTypes(String usage) {
		// Column 0 is the type name and column 1 the adapter name. An empty adapter column stays
		// an empty string, because toNull is not applied.
		List rows = CustomizingTableReader.read(DbUserExitType.TABLE, new String[] { DbUserExitType.USAGE },
				new Object[] { usage }, new String[] { DbUserExitType.TYPE, DbUserExitType.ADAPTER_NAME }, null);
		List types = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			UserExitTypeTO type = new UserExitTypeTO();
			type.name = row[0];
			type.adapterName = row[1];
			types.add(type);
		}
		return types;
	}

	public List getUserExitFormulas(String application, String usage, String type) {
		List rows = CustomizingTableReader.read(DbUserExitFormula.TABLE,
				new String[] { DbUserExitFormula.APPLICATION, DbUserExitFormula.USAGE, DbUserExitFormula.TYPE },
				new Object[] { application, usage, type },
				new String[] { DbUserExitFormula.NUMBER, DbUserExitFormula.DEFINITION_NAME }, null);
		// The attribute rows of every formula of the application, usage and type are read in one
		// query up front. The loop below therefore needs no query per formula.
		List attributeRows = CustomizingTableReader.read(DbUserExitAttribute.TABLE,
				new String[] { DbUserExitAttribute.APPLICATION, DbUserExitAttribute.USAGE, DbUserExitAttribute.TYPE },
				new Object[] { application, usage, type },
				new String[] { DbUserExitAttribute.NUMBER, DbUserExitAttribute.ALIAS, DbUserExitAttribute.FIELD_NAME }, null);
		List formulas = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			UserExitFormulaTO formula = new UserExitFormulaTO();
			formula.application = application;
			formula.usage = usage;
			formula.type = type;
			// The number is parsed with toInt, so a blank number gives 0 and " 5" gives 5. The
			// matching below compares parsed ints, not texts, so attribute number "05" matches
			// formula number "5".
			formula.number = CustomizingTableReader.toInt(row[0]);
			formula.definitionName = row[1];
			// The LinkedHashMap keeps the attribute rows in read order. An alias repeated under
			// the same number keeps the field name read last.
			formula.attributeMapping = new LinkedHashMap();
			// Each formula scans all attribute rows, so the work grows with formulas times
			// attribute rows. Attribute rows whose number matches no formula are never attached.
			for (Iterator attributes = attributeRows.iterator(); attributes.hasNext();) {
				String[] attribute = (String[]) attributes.next();
				if (CustomizingTableReader.toInt(attribute[0]) == formula.number) {
					formula.attributeMapping.put(attribute[1], attribute[2]);
				}
			}
			formulas.add(formula);
		}
		return formulas;
	}

	public Map getUserExitDefinitions(String usage, String type) {
		List rows = CustomizingTableReader.read(DbUserExitDefinition.TABLE,
				new String[] { DbUserExitDefinition.USAGE, DbUserExitDefinition.TYPE }, new Object[] { usage, type },
				new String[] { DbUserExitDefinition.NAME, DbUserExitDefinition.CLASS_NAME }, null);
		// The map is keyed by the definition name as read, so a repeated name keeps the definition
		// read last.
		Map definitions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			UserExitDefinitionTO definition = new UserExitDefinitionTO();
			definition.name = row[0];
			// The type is not a column that is read; every definition carries the type argument it
			// was filtered by.
			definition.type = type;
			definition.className = row[1];
			definitions.put(definition.name, definition);
		}
		return definitions;
	}

	public Map getUserExitDescriptions(String usage, String type, String language) {
		List rows = CustomizingTableReader.read(DbUserExitDescription.TABLE,
				new String[] { DbUserExitDescription.USAGE, DbUserExitDescription.TYPE, DbUserExitDescription.LANGUAGE_KEY },
				new Object[] { usage, type, language },
				new String[] { DbUserExitDescription.NAME, DbUserExitDescription.DESCRIPTION }, null);
		// A definition described twice keeps the description read last.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * The ids are compile-time constants; only the first read of TABLE initializes this class and
	 * calls getTable.
	 */
	static final class DbUserExitType {
		static final String TABLE_NAME = "userExitType";
		static final String USAGE = "usage";
		static final String TYPE = "type";
		static final String ADAPTER_NAME = "adapterName";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbUserExitFormula {
		static final String TABLE_NAME = "userExitFormula";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String TYPE = "type";
		static final String NUMBER = "number";
		static final String DEFINITION_NAME = "definitionName";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbUserExitAttribute {
		static final String TABLE_NAME = "userExitAttributeMapping";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String TYPE = "type";
		static final String NUMBER = "number";
		static final String ALIAS = "alias";
		static final String FIELD_NAME = "fieldName";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbUserExitDefinition {
		static final String TABLE_NAME = "userExitDefinition";
		static final String USAGE = "usage";
		static final String TYPE = "type";
		static final String NAME = "name";
		static final String CLASS_NAME = "className";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbUserExitDescription {
		static final String TABLE_NAME = "userExitDefinitionDescription";
		static final String USAGE = "usage";
		static final String TYPE = "type";
		static final String NAME = "name";
		static final String LANGUAGE_KEY = "languageKey";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
