/*
 * Declares the pricing-analysis message numbers as int constants in the nested PricingAnalysis
 * interface, so callers refer to them as IMessage.PricingAnalysis followed by the constant name.
 */
package com.sap.spe.condmgnt.finding.impl;

/**
 * Contains the message numbers of the pricing analysis messages.
 * 
 *  
 */
public interface IMessage {

  /**
   * Interface fields are implicitly public, static and final, so these values are compile-time
   * constants inlined into the classes that use them; changing a number requires recompiling those
   * classes.
   */
  public interface PricingAnalysis {
  
	/**
	 * Numbers run from 101 upward, with 121 left unassigned.
	 */
	public static final int ConditionRecordIsMissing = 101;
	public static final int AccessNotMadeInitializedField = 102;
	public static final int ConditionRecordFound = 103;
	public static final int ConditionIgnoredRequirementNotFullfilled =
		104;
	public static final int AccessNotMadeRequirementNotFullfilled =
		105;
	public static final int SampleReadingUnsuccessfull = 106;
	public static final int NoAccessSequenceAssignedToConditionRecord =
		107;
	public static final int ManualCondition = 108;
	public static final int ConditionIsAdditionalCondition = 109;
	public static final int ConditionFoundWithoutConditionRecord =
		110;
	public static final int ManualConditionConditionRecordExists =
		111;
	public static final int ManualConditionConditionRecordIsMissing =
		112;
	public static final int AccessNotMade = 113;
	public static final int NoSearchKeyFieldsUnchanged = 114;
	public static final int ConditionExistsWasNotAddedAgain =
		115;
	public static final int SubtotalExistsWasNotAddedAgain =
		116;
	public static final int NoTraceInformationAvailable =
		117;
	public static final int ConditionDetermination = 118;
	public static final int ConditionRecordWasReadFromBuffer =
		119;
	public static final int FieldContents = 120;
	public static final int FixationGroupAllowsNoDetermination = 122;
	public static final int ConditionFoundExternalDatasource = 123;
	public static final int ConditionNotFoundExternalDatasource = 124;
	public static final int AccessNotMadeMissingTimestamp = 125;
	/**
	 * Because two names share 126, a switch over these constants cannot have case labels for both.
	 */
	public static final int ConditionShouldNotBeFound = 126; 
	public static final int TraceContainsNoData1 = 126; // same number as ConditionShouldNotBeFound
	public static final int TraceContainsNoData2 = 127; 
	public static final int TraceContainsNoData3 = 128; 
	public static final int KeyFieldNotUsedForAccess = 129;
	public static final int ConditionFoundUsingIdFromAccessExit = 130;
	public static final int ConditionNotFoundUsingIdFromAccessExit = 131;


	/**
	 * Stands apart from the 101 to 131 range used by the other constants.
	 */
	public static final int ConditionTableIsMissing = 305;
  }

}
