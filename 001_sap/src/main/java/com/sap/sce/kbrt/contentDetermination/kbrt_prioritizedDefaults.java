/*
 * Loads prioritized default values from the SSC_PRTZD_DFLT variant table of a sub KB and attaches
 * them to characteristics of customizer classes. readPriorititzedDefaults prepares the table for
 * loading and resolves its four column characteristics to cell positions through a
 * kb_content_determination_manager built over the same sub KB. It then turns each row into a
 * kbrt_prioritized_defaults_valueholder. Only after all rows are read does setDefaultToCstic sort
 * the holders and apply them one at a time. The holders' comparison therefore decides the order of
 * the addPrioritizedDefault calls.
 */
package com.sap.sce.kbrt.contentDetermination;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_abstract_type_imp;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.imp.kbrti_table_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.kbrt_prioritized_defaults_valueholder;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_inconsistent_model;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.numeric_value;

import java.util.Arrays;
import java.util.Enumeration;

public class kbrt_prioritizedDefaults
{
	private kb_subkb_imp subKb = null;
	private kb_content_determination_manager contentManager = null;
	private static final String PRIORITIZED_DEFAULTS_VARIANT_TABLE_NAME = "SSC_PRTZD_DFLT";

	/**
	 * Instance of Logger class.
	 */
	protected final static ILoggingHandle logging = LoggingServiceFactory
	    .getLoggingHandle(kbrt_packager.class.getName());

	public kbrt_prioritizedDefaults(kb_subkb_imp kbSubkbImp)
	{
		this.subKb = kbSubkbImp;
		contentManager = new kb_content_determination_manager(subKb);
	}

	public void readPriorititzedDefaults(kb_loader kbLoader)
	{
		kb_table contentTable = subKb.kb_get_table(PRIORITIZED_DEFAULTS_VARIANT_TABLE_NAME);
		if(contentTable != null)
		{
			// The table must accept initial loading with the given loader. A refusal aborts with
			// exc_inconsistent_model instead of silently skipping the defaults.
			if (!((kbrti_table_internal)contentTable).kbrtx_init_loading(kbLoader))
				throw new exc_inconsistent_model(
					"Too Many Prioritized defaults. It is limited by the Engine.xml or Aplication Properties parameter " +
					"<maxRowCountForInitialLoadInMemory>");

			// String.split drops the trailing empty piece after the last '~', so exactly four
			// names result. Their order (class, characteristic, priority, value) is what rowValues
			// indices 0 to 3 rely on below.
			String columnCsticNamesString = "SSC_PRTZD_DFLT_CLASS~SSC_PRTZD_DFLT_CSTIC~SSC_PRTZD_DFLT_PRIORITY~SSC_PRTZD_DFLT_VALUE~";
			final String[] columnCsticNames = columnCsticNamesString.split("~");
			final Integer[] csticIndexes = contentManager.getContentDeterminationCsticIndexes(contentTable, columnCsticNames);

			// If any column characteristic could not be indexed, no defaults are read at all.
			if (!contentManager.columnCsticsAreIndexed(csticIndexes))
				return;

			vector contentTableVector = ((kbrti_table_internal)contentTable).kb_get_rows();
			final Enumeration<vector> contentTableRows = contentTableVector.elements();

			if (contentTableVector.length() > 0)
			{
				// The array is sized to the row count and each row fills one slot, so no null
				// entries reach the sort.
				kbrt_prioritized_defaults_valueholder[] valueHolderList = new kbrt_prioritized_defaults_valueholder[contentTableVector.length()];
				int rowIndex = 0;

				while (contentTableRows.hasMoreElements())
				{
					vector rowVector = contentTableRows.nextElement();

					bdt_value[] indexTableCells = contentManager.getRowCsticValues(rowVector);
					bdt_value[] rowValues = new bdt_value[indexTableCells.length];

					// Only the first columnCsticNames.length slots are filled; csticIndexes[i]
					// picks the cell of the i-th named column from the row's cells.
					for(int i = 0; i < columnCsticNames.length; i++)
					{
						rowValues[i] = indexTableCells[csticIndexes[i]];
					}
					kbrt_prioritized_defaults_valueholder valueHolder = new kbrt_prioritized_defaults_valueholder();
					valueHolder.setClassName(rowValues[0] != null ? rowValues[0].toString() : null);
					valueHolder.setCsticName(rowValues[1] != null ? rowValues[1].toString() : null);
					valueHolder.setValue(rowValues[3] != null ? rowValues[3].toString() : null);
					// The priority is truncated from float to int, so 2.9 becomes 2. A missing or
					// non-numeric priority counts as 0.
					valueHolder.setValuePriority(rowValues[2] instanceof numeric_value ? (int)((numeric_value)rowValues[2]).util_get_value_as_float() : 0);
					valueHolderList[rowIndex] = valueHolder;
					rowIndex++;
				}
				setDefaultToCstic(valueHolderList);
			}
		}
	}

	/**
	 * Sorts the holders in place by their natural ordering. Each holder's class name is then
	 * resolved as a class-type object with class type 300, and the value is added as a prioritized
	 * default of the named characteristic on that class.
	 */
	private void setDefaultToCstic(kbrt_prioritized_defaults_valueholder[] holderList)
	{
		String customizerClassType = "300";
		Arrays.sort(holderList);
		
		for (kbrt_prioritized_defaults_valueholder valueholder : holderList)
		{
			String customizerClassName = valueholder.getClassName();
			final oo_class_key customizerClassKey = subKb.kb_make_class_key(
									object_type.C_CLASS,
									customizerClassType,
									customizerClassName);

			final oo_class customizerClass = customizerClassKey
					.kb_find_oo_class();

			// A row naming an unknown class is logged at debug level and skipped; the remaining
			// holders are still applied.
			if (customizerClass == null)
			{
				final String message = "KB contains no R_CDP_Customizer Class. "
											+ "KBRTV will be saved with no additional KB Content Determination";
				logging.debugT(message);
				continue;
			}
		
			// A characteristic that the class does not have is ignored without logging.
			final kb_cstic cstic = ((kb_abstract_type_imp)customizerClass).kb_has_cstic_p(valueholder.getCsticName());
			if(cstic != null)
			{
				((kb_abstract_type_imp)customizerClass).addPrioritizedDefault(cstic, valueholder.getValue());
			}	
		}
	}
}
