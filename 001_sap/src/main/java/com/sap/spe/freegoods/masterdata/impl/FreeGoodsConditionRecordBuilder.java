/*
 * Plugs free-goods condition records into the generic condition record builder by overriding its
 * record factory method. Any construction failure becomes a logged message and a null result.
 */
package com.sap.spe.freegoods.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.impl.ConditionRecordBuilder;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.freegoods.Configuration;

public class FreeGoodsConditionRecordBuilder extends ConditionRecordBuilder 
{
	private static final ILoggingHandle LOCATION = 
		LoggingServiceFactory.getLoggingHandle(FreeGoodsConditionRecordBuilder.class);

	/**
	 * Callers must handle null: if the FreeGoodsConditionRecord constructor throws any Exception,
	 * the id from condRecordTO is logged as the message parameter and nothing is returned.
	 */
	protected IConditionRecord createConditionRecord(ConditionRecordTO condRecordTO,
				IConditionTable conditionTable, IConditionType conditionType, IScale scale)
	{
		try {
			return new FreeGoodsConditionRecord(condRecordTO, conditionTable, conditionType,
					scale);
		} catch (Exception ex) {
			Configuration.CATEGORY.logThrowable(300, LOCATION, Configuration.MESSAGE_CLASS, 20, 
						"Inconsistent Freegoods Condition Record :", 
						new String [] {condRecordTO.id},ex);
		}
		return null;
	}
}
