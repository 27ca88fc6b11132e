/*
 * Keeps the local pricing caches in step with change notifications that arrive as a JCo parameter
 * list. For an update call, processCall copies the VALUE column of the IT_PRCDATA table into a
 * list of strings. If the IT_PRCCUST_UPDATED flag is "X", it invalidates the customization table
 * cache. Otherwise extractConditionRecord parses each string into a ConditionTabRow, and the whole
 * list goes to the static ConditionTableWatchdog. Pricing exceptions are logged and are not passed
 * on to the caller.
 */
package com.sap.custdev.projects.fbs.slc.prc.watchdog;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingException;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;

public class PricingWatchdog implements IPrcInteractiveConstants {

	private static final ILoggingHandle location
							= LoggingServiceFactory.getLoggingHandle(PricingWatchdog.class);
	
	/**
	 * When this is null, every field/value pair of a record is kept. When it is set, only fields
	 * listed among its output parameter names for the record's client and table are kept.
	 */
	private CustomizationTable objCustomizationTable;

	/**
	 * Static holder of the watchdog that writes parsed rows into the cache. It is assigned by the
	 * constructor.
	 */
	private static ConditionTableWatchdog condTableWatchdog; 

	public PricingWatchdog() {
		condTableWatchdog = new ConditionTableWatchdog();
	}

	public void processCall(Character changeType, JCO.ParameterList jcoprc) {
		
		location.entering("processCall()");
		
		try {
			// Any other change type leaves both caches untouched; only entry and exit are logged.
			if (changeType.equals(INT_PRC_UPDATE)) {
				JCO.Table jcoCondTable = jcoprc.getTable("IT_PRCDATA");
				String isPrCustUpdated = new Character(jcoprc
						.getChar("IT_PRCCUST_UPDATED")).toString();
						ArrayList arrConditionRecords = new ArrayList();
						ArrayList arrStrConditionRecords = new ArrayList();
						String client = null;

				// collect the raw record strings of the table

				if (jcoCondTable.getNumRows() > 0) {
					// Rows are read in table order, so the string list keeps the order of the
					// table.
					jcoCondTable.firstRow();
					do {
						arrStrConditionRecords.add(jcoCondTable
								.getString("VALUE"));
					} while (jcoCondTable.nextRow());
				}

				// invalidate customization table cache

				if (isPrCustUpdated.equals("X")) {
					// The customization flag takes precedence: when it is "X", condition records
					// sent in the same call are read but not applied.
					CustomizationTableWatchDog.invalidateCustomizationTable();
				}

				// updation of condition records

				else {
					if (jcoCondTable != null) {
						arrConditionRecords = extractConditionRecord(arrStrConditionRecords);
						// only if arraylist is not null and not empty
						if (arrConditionRecords != null && !arrConditionRecords.isEmpty()) {
							//extract client from arraylist and pass it to watchdog
							client = ((ConditionTabRow) arrConditionRecords.get(0)).getClient();
							// The whole batch is applied under the client of the first parsed
							// record, whatever client the later records carry.
							condTableWatchdog.updateConditionRecordsCache(client,arrConditionRecords);
						}
					}
				}
			}
		}
		catch (PricingException pe) {
			// The exception is logged at error level and swallowed, so the caller gets no signal.
			// Exit is still logged.
			location.errorT(pe.toString());
		}
		location.exiting("processCall()");
	}

	/**
	 * Extracts individual record from JCO table and sets it into ConditionTabRow. 
	 * 
	 *@param alStrRecords ArrayList which contains information on table location, record modification date, 
	 *						delete indicator, Client and list of variable name and value
	 *@return arrConditionRecord ArrayList of ConditionTabRows
	 */
	private ArrayList extractConditionRecord(ArrayList alStrRecords) {

		// Parser state for a string. Note that strTmp and blnFirst are declared outside the row
		// loop, so a fragment left over by one string carries into the next string that is parsed.
		ConditionTabRow objConditionTabRow = null;
		ArrayList arrConditionRecord = new ArrayList();

		String strRow = null;
		int i = 0, indexU = 0, indexD = 0, indexI = 0, start, end, sor, eor;
		String strTmp = null, stdFld = null, stdVal = null, strTemp = null;
		boolean blnFirst = false;
		// output parameter names of the customization table, if available
		ArrayList arrOutputParamNames = null;

         // get each arraylist object seperately
		for (int j = 0; j < alStrRecords.size(); j++) {
			strRow = (String) alStrRecords.get(j);
			// Only strings containing <SOR> are parsed; all others are skipped without producing a
			// row.
			eor = strRow.indexOf("<EOR>");
			sor = strRow.indexOf("<SOR>");
			start = 0;
			end = 0;
			
			// Any string containing ":D:" after <SOR> is treated as a delete and yields no row.
			if (sor >= 0) {

				// contains index of :U:
				indexU = strRow.indexOf(new String(":U:").toUpperCase(), sor);
				// index of :D:
				indexD = strRow.indexOf(new String(":D:").toUpperCase(), sor);
				// index of :I:
				indexI = strRow.indexOf(new String(":I:").toUpperCase(), sor);

				// delete records are skipped
				if (indexD == -1) {
					objConditionTabRow = new ConditionTabRow();
					
					// Example "<SOR>D1:T1:U:X,800:A,1:B,2:<EOR>". The date is taken from index 5
					// up to the first colon, giving "D1", which assumes <SOR> sits at the very
					// start. The table name is the text up to the next colon, giving "T1".
					objConditionTabRow.setModificationDate(strRow
							.substring(start + 5, strRow.indexOf(":")));
					start = strRow.indexOf(":", start) + 1;
					objConditionTabRow.setTableName(strRow.substring(start,
							strRow.indexOf(":", start)));
					if (indexU != -1) {
						objConditionTabRow.setUpdationType("U");
						start = strRow.indexOf(':', ++start) + 1;
					}
					if (indexI != -1) {
						objConditionTabRow.setUpdationType("I");
						start = strRow.indexOf(new String(":I:").toUpperCase(), sor) + 1;
					}
					// The search for the comma starts one character past the type letter. The
					// client is the text after that comma up to the next colon, "800" in the
					// example.
					start = strRow.indexOf(",", ++start) + 1;
					objConditionTabRow.setClient(strRow.substring(start,
							strRow.indexOf(":", start + 1)));
					// Setting end just past the client start makes the first loop pass find the
					// colon that ends the client.
					end = start + 1;
					i = 0;

					if (objCustomizationTable != null)
						arrOutputParamNames = objCustomizationTable.getOutputParamNames(
								objConditionTabRow.getClient(),
								objConditionTabRow.getTableName(),
								"getCondtionCache");

					// Each pass takes the text between two colons as one "field,value" piece. In
					// the example the passes store A=1 and B=2. The last colon is then followed
					// only by "<EOR>", where start equals eor, so nothing more is stored.
					while (i < strRow.length()) {
						if (!blnFirst)
							start = strRow.indexOf(":", end) + 1;
						else
							start = end;

						end = strRow.indexOf(":", start + 1);

						if (end > 0) {
							// When blnFirst is set and a fragment is held in strTmp, the fragment
							// is put in front of the first piece and the flag is cleared.
							if (strTmp == null || !blnFirst)
								strTemp = strRow.substring(start, end);
							else {
								strTemp = strTmp + strRow.substring(start, end);
								blnFirst = false;
							}
							if (arrOutputParamNames != null) 
							{
								// The piece is split at its first comma. A piece with no comma
								// makes indexOf return -1, and substring then throws
								// StringIndexOutOfBoundsException.
								stdFld = strTemp.substring(0, strTemp.indexOf(','));
								if (arrOutputParamNames.indexOf(stdFld) != -1) {
									stdVal = strTemp.substring(strTemp.indexOf(',') + 1, strTemp.length());
									objConditionTabRow.setFieldValuePair(stdFld, stdVal);
								}
							}
							else {
								stdFld = strTemp.substring(0, strTemp.indexOf(','));
								stdVal = strTemp.substring(strTemp.indexOf(',') + 1, strTemp.length());
								objConditionTabRow.setFieldValuePair(stdFld, stdVal);
							}
							i = end;
						} else {
							// No further colon means the rest of the string is the final piece.
							strTmp = strRow.substring(start, strRow.length());
							// If the string has <EOR>, the text up to it is stored as a pair
							// unless it is empty.
							if (eor > 0) {
								end = eor;
								if (end != start) {
									if (strTmp == null || !blnFirst)
										strTemp = strRow.substring(start, end);
									else {
										strTemp = strTmp + strRow.substring(start, end);
										blnFirst = false;
									}

									if (arrOutputParamNames != null) {
										stdFld = strTemp.substring(0, strTemp.indexOf(','));
										if (arrOutputParamNames.indexOf(stdFld) != -1) {
											stdVal = strTemp.substring(strTemp.indexOf(',') + 1, strTemp.length());
											objConditionTabRow.setFieldValuePair(stdFld,stdVal);
										}
									}
									else {
										stdFld = strTemp.substring(0, strTemp.indexOf(','));
										stdVal = strTemp.substring(strTemp.indexOf(',') + 1, strTemp.length());
										objConditionTabRow.setFieldValuePair(stdFld, stdVal);
									}
									i = end;
								}
							} else if (!strTmp.equals("<EOR>"))
								blnFirst = true;

							// The id joins the VARNUMH value and the modification date with a
							// colon. For example, VARNUMH "123" and date "D1" give "123:D1". Each
							// non-delete row is added exactly once, when no further colon is
							// found.
							objConditionTabRow.setId((String) objConditionTabRow.getFieldValuePair().get("VARNUMH") + ":" + objConditionTabRow.getModificationDate());
							arrConditionRecord.add(objConditionTabRow);
							break;
						}
					}
				}
			}
		}
		// The result may be shorter than the input because deletes and strings without <SOR>
		// produce nothing. Empty input gives an empty list.
		return arrConditionRecord;
	}
}
