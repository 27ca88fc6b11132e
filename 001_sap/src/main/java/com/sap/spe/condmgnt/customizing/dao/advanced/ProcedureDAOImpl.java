/*
 * Reads procedures from the step table, filtered by the current runtime user's client, application
 * and usage. A procedure exists only through its step rows, so both the procedure lookup and the
 * list of procedure names come from that one table. getProcedure turns the step rows, read sorted
 * by step number and then counter, into StepTOs. Descriptions come from a separate description
 * table keyed by procedure name.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ProcedureDAO;
import com.sap.spe.condmgnt.customizing.to.ProcedureTO;
import com.sap.spe.condmgnt.customizing.to.StepTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the procedures of the client of the current runtime user, their steps sorted by step
 * number and counter.
 */
public class ProcedureDAOImpl implements ProcedureDAO {

	/**
	 * Resolved at each call, so every query follows the user that is current at that moment.
	 */
	private static String client() {
		return RuntimeInformation.getInstance().getUserInfo().getClient();
	}

	/**
	 * @return null when the procedure has no steps
	 */
	public ProcedureTO getProcedure(String application, String usage, String procedureName) {
		List rows = CustomizingTableReader.read(DbStep.TABLE,
				new String[] { DbStep.CLIENT, DbStep.APPLICATION, DbStep.USAGE, DbStep.PROCEDURE },
				new Object[] { client(), application, usage, procedureName },
				new String[] { DbStep.STEP_NUMBER, DbStep.COUNTER, DbStep.CONDITION_TYPE, DbStep.REQUIREMENT_NUMBER },
				new String[] { DbStep.STEP_NUMBER, DbStep.COUNTER });
		// No step rows means null, so a procedure that has only a description row is still
		// reported as absent.
		if (rows.isEmpty()) {
			return null;
		}
		ProcedureTO procedure = new ProcedureTO();
		procedure.name = procedureName;
		procedure.application = application;
		procedure.usage = usage;
		procedure.steps = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			StepTO step = new StepTO();
			// toInt trims the text, reads an empty column as 0, and parses the rest as a double
			// truncated to int. For example, " 20 " gives 20 and "3.9" gives 3, while non-numeric
			// text throws NumberFormatException.
			step.stepNumber = CustomizingTableReader.toInt(row[0]);
			step.counter = CustomizingTableReader.toInt(row[1]);
			// A blank condition type becomes null, so a step without a condition type carries null
			// rather than an empty string.
			step.conditionType = CustomizingTableReader.toNull(row[2]);
			// An empty requirement number reads as 0, in the same way as the step number and the
			// counter.
			step.requirementNumber = CustomizingTableReader.toInt(row[3]);
			// Steps are appended in the order of the sorted read, by step number first and counter
			// second.
			procedure.steps.add(step);
		}
		return procedure;
	}

	public String[] getAllProcedureNames(String application, String usage) {
		List rows = CustomizingTableReader.read(DbStep.TABLE,
				new String[] { DbStep.CLIENT, DbStep.APPLICATION, DbStep.USAGE },
				new Object[] { client(), application, usage }, new String[] { DbStep.PROCEDURE }, null);
		// Every step row repeats its procedure's name, so the LinkedHashSet drops the repeats
		// while keeping the order of first appearance. For example, rows P1, P1, P2, P1 give [P1,
		// P2].
		Set names = new LinkedHashSet();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			names.add(((String[]) iter.next())[0]);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public Map getDescriptions(String application, String usage, String language) {
		List rows = CustomizingTableReader.read(DbProcedureDescription.TABLE,
				new String[] { DbProcedureDescription.CLIENT, DbProcedureDescription.APPLICATION,
						DbProcedureDescription.USAGE, DbProcedureDescription.LANGUAGE_KEY },
				new Object[] { client(), application, usage, language },
				new String[] { DbProcedureDescription.PROCEDURE, DbProcedureDescription.DESCRIPTION }, null);
		// A procedure described twice keeps the description read last.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * The id strings are compile-time constants; only the first read of TABLE initializes this
	 * class and calls getTable.
	 */
	static final class DbStep {
		static final String TABLE_NAME = "procedureStep";
		static final String CLIENT = "client";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String PROCEDURE = "procedure";
		static final String STEP_NUMBER = "stepNumber";
		static final String COUNTER = "conditionCounter";
		static final String CONDITION_TYPE = "conditionType";
		static final String REQUIREMENT_NUMBER = "requirementNumber";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbProcedureDescription {
		static final String TABLE_NAME = "procedureDescription";
		static final String CLIENT = "client";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String LANGUAGE_KEY = "languageKey";
		static final String PROCEDURE = "procedure";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
