/*
 * Exposes the variable data fields of a free goods condition record. getVariableDataNames reads
 * the field names from the record's condition table, and getVariableDataValues looks up each of
 * those names as a usage field value. Both arrays therefore have the same length and order.
 */
package com.sap.spe.freegoods.masterdata.impl;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.freegoods.masterdata.IFreeGoodsConditionRecord;

/**
 * A free goods condition record; its scale holds the free goods rates.
 */
public class FreeGoodsConditionRecord extends ConditionRecord implements IFreeGoodsConditionRecord {

	private static final long serialVersionUID = 1L;

	public FreeGoodsConditionRecord(ConditionRecordTO condRecordTO, IConditionTable conditionTable,
			IConditionType conditionType, IScale scale) {
		super(condRecordTO, conditionTable, conditionType, scale);
	}

	public String[] getVariableDataNames() {
		ITableField[] fields = getConditionTable().getVariableData();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return names;
	}

	/**
	 * The values are built by looking up each name in turn. For example, if the table's variable
	 * data are fields A and B, the result holds the usage field values of A and then B.
	 */
	public String[] getVariableDataValues() {
		String[] names = getVariableDataNames();
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = getUsageFieldValue(names[i]);
		}
		return values;
	}
}
