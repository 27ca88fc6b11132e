/*
 * A pricing condition record that also carries a link to its main condition record and a
 * supplementary condition id. Both are set once in the constructor and only read afterwards, while
 * the base record setup is delegated to PricingConditionRecord.
 */
package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.pricing.masterdata.ISupplementaryPricingConditionRecord;

import java.io.Serializable;

public class SupplementaryPricingConditionRecord extends PricingConditionRecord
      implements ISupplementaryPricingConditionRecord, Serializable 
{
	/**
	 * Fixed so that serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -1724720454057295853L;
	private int supplementaryConditionId;
	private IConditionRecord mainConditionRecord;

	
	public SupplementaryPricingConditionRecord(ConditionRecordTO condRecordTO,
               		IConditionTable condTable, IConditionType condType, IScale scale,
               		IConditionRecord mainConditionRecord, int supplementaryConditionId)
	{
		// The main record and id are assigned only after the base record is fully built.
		super(condRecordTO, condTable, condType, scale);
		this.mainConditionRecord = mainConditionRecord;
		this.supplementaryConditionId = supplementaryConditionId;
	}

	
	public int getSupplementaryConditionId()
  	{
  	  return supplementaryConditionId;
  	}


	public IConditionRecord getMainConditionRecord()
	{
      return mainConditionRecord;
    }

}
