package com.sap.spe.conversion.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.util.IF4HelpEntry;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.impl.ConversionEngine;

/**
 * Remote-enabled handler class for retrieval of all available physical units.
 * This functionality is required e.g. to implement a value help for the
 * available units. Rows for units which are not supported by the conversion
 * engine are left empty in the result set returned by this remote function
 * call.
 */
public class F4AllPhysicalUnits extends HandlerAdapter {


	/**
	 * Parameter name for the output tables object
	 */
	private final static String ET_PHYSICAL_UNIT="ET_PHYSICAL_UNIT";

	/**
	 * Handles the remote function call and fills the export table.
	 */
	public void handleRequest() {

		ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory
				.getFactory().getConversionEngine();

		IF4HelpEntry[] f4HelpEntries = null;
		// When the entries are null, the export table is left untouched.
		f4HelpEntries = convEng.getF4HelpPhysicalUnits().getEntries();

		if (f4HelpEntries != null) {
			JCoTable quantityUnits = getExportTable(ET_PHYSICAL_UNIT);
			// All rows are appended up front so that row i matches entry i; rows for units whose
			// lookup fails stay empty.
			quantityUnits.appendRows(f4HelpEntries.length);

			for (int i = 0; i < f4HelpEntries.length; i++) {
				try {
					// The lookup runs before setRow, so a missing unit skips the whole row. Only
					// ConversionMissingDataException is caught here.
					IDimensionalUnit unit = convEng.getPhysicalUnit(f4HelpEntries[i].getInternalName());
					
					quantityUnits.setRow(i);
					quantityUnits.setValue("INTERNAL_NAME", f4HelpEntries[i].getInternalName());
					quantityUnits.setValue("EXTERNAL_NAME", f4HelpEntries[i].getExternalName());
					quantityUnits.setValue("EXTERNAL_NAME_TECH", f4HelpEntries[i].getExternalNameTech());
					quantityUnits.setValue("DESCRIPTION", f4HelpEntries[i].getDescription());
					quantityUnits.setValue("DECIMALS", unit.getNumberOfDecimals());
				}
				catch (ConversionMissingDataException ex) {
					// units not supported by the conversion engine keep an empty row
				}
			}
		}
	}
}
