/*
 * Marks characteristics as allowing an unspecified value, using class and characteristic names
 * read from the SSC_UNSPCFD_SPN variant table of a sub KB. readUnspecifiedValue prepares the table
 * and resolves its two column characteristics through a kb_content_determination_manager over the
 * same sub KB. It passes each row straight to setUnspecifiedValueToCstic, which resolves the class
 * name first as a material and then as a class. setUnspecifiedValueToCsticOnAllClasses then sets
 * the flag on the resolved class and walks its subclasses recursively. Rows are applied in table
 * order, without collecting or sorting.
 */
package com.sap.sce.kbrt.contentDetermination;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_abstract_type_imp;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.imp.kbrti_class_cstic_internal;
import com.sap.sce.kbrt.imp.kbrti_table_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.kbrt_unspecified_values_valueholder;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_inconsistent_model;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.imp.symbol_value_imp;

import java.util.Enumeration;

public class kbrt_unspecifiedValue
{
	private kb_subkb_imp subKb = null;
	private kb_content_determination_manager contentManager = null;
	private static final String UNSPECIFIED_VALUE_VARIANT_TABLE_NAME = "SSC_UNSPCFD_SPN";

	/**
	 * Instance of Logger class.
	 */
	protected final static ILoggingHandle logging = LoggingServiceFactory
	    .getLoggingHandle(kbrt_unspecifiedValue.class.getName());

	public kbrt_unspecifiedValue(kb_subkb_imp kbSubkbImp)
	{
		this.subKb = kbSubkbImp;
		contentManager = new kb_content_determination_manager(subKb);
	}

	public void readUnspecifiedValue(kb_loader kbLoader)
	{
		kb_table contentTable = subKb.kb_get_table(UNSPECIFIED_VALUE_VARIANT_TABLE_NAME);
		if(contentTable != null)
		{
			// The table must accept initial loading with the given loader; a refusal aborts with
			// exc_inconsistent_model.
			if (!((kbrti_table_internal)contentTable).kbrtx_init_loading(kbLoader))
				throw new exc_inconsistent_model(
					"Too Many un-specified conditions used in the model. It is limited by the Engine.xml or Aplication Properties parameter " +
					"<maxRowCountForInitialLoadInMemory>");

			// split drops the trailing empty piece, giving two names: index 0 holds the class name
			// and index 1 the characteristic name.
			String columnCsticNamesString = "SSC_UNSPECIFIED_SPN_CLASS_NAME~SSC_UNSPECIFIED_SPN_CSTIC_NAME~";
			final String[] columnCsticNames = columnCsticNamesString.split("~");
			final Integer[] csticIndexes = contentManager.getContentDeterminationCsticIndexes(contentTable, columnCsticNames);

			// If either column characteristic could not be indexed, no row is read.
			if (!contentManager.columnCsticsAreIndexed(csticIndexes))
				return;

			vector contentTableVector = ((kbrti_table_internal)contentTable).kb_get_rows();
			final Enumeration<vector> contentTableRows = contentTableVector.elements();

			while (contentTableRows.hasMoreElements())
			{
				vector rowVector = contentTableRows.nextElement();

				bdt_value[] indexTableCells = contentManager.getRowCsticValues(rowVector);
				bdt_value[] rowValues = new bdt_value[indexTableCells.length];

				// csticIndexes[i] selects the cell of the i-th named column from the row's cells,
				// and only the first two slots are filled.
				for(int i = 0; i < columnCsticNames.length; i++)
				{
					rowValues[i] = indexTableCells[csticIndexes[i]];
				}
				kbrt_unspecified_values_valueholder valueHolder = new kbrt_unspecified_values_valueholder();
				// Non-null cells are cast to symbol_value_imp, so these columns must hold symbol
				// values; any other cell type raises ClassCastException.
				valueHolder.setClassName(rowValues[0] != null ? ((symbol_value_imp)rowValues[0]).toString() : null);
				valueHolder.setCsticName(rowValues[1] != null ? ((symbol_value_imp)rowValues[1]).toString() : null);
				setUnspecifiedValueToCstic(valueHolder);
			}
		}
	}

	/**
	 * Material lookup takes precedence: the class-type key with the same type 300 and name is
	 * tried only when no material object exists. A name found under neither reaches the recursive
	 * method as null and is ignored there.
	 */
	private void setUnspecifiedValueToCstic(kbrt_unspecified_values_valueholder holder)
	{
		String customizerClassType = "300";
		String customizerClassName = holder.getClassName();
		final oo_class_key customizerClassKey = subKb.kb_make_class_key(
				object_type.C_MATERIAL,
				customizerClassType,
				customizerClassName);

		if (customizerClassKey.kb_find_oo_class() == null)
		{
			final oo_class_key customizerClassKey2 = subKb.kb_make_class_key(
					object_type.C_CLASS,
					customizerClassType,
					customizerClassName);

			setUnspecifiedValueToCsticOnAllClasses(customizerClassKey2.kb_find_oo_class(), holder.getCsticName());
		}
		else
		{
			setUnspecifiedValueToCsticOnAllClasses(customizerClassKey.kb_find_oo_class(), holder.getCsticName());
		}
	}

	/**
	 * Recursive step that starts at the resolved class; a null class ends that branch.
	 */
	private void setUnspecifiedValueToCsticOnAllClasses(oo_class customizerClass, String csticName)
	{
		if(customizerClass == null)
			return;

		final kb_cstic cstic = ((kb_abstract_type_imp)customizerClass).kb_has_cstic_p(csticName);
		// The flag is set only where the class has the characteristic and kbrtx_get_cstic returns
		// a class characteristic. Otherwise this class is left unchanged, but its subclasses are
		// still visited.
		kbrti_class_cstic_internal characteristic = cstic != null
			? ((kb_abstract_type_imp)customizerClass).kbrtx_get_cstic(cstic, null) : null;
		if (characteristic != null)
			characteristic.setM_unspecified_val(true);

		try
		{
			// Each subclass is handled by the same method, so the flag spreads through the whole
			// subtree under the resolved class.
			final Enumeration childrens = customizerClass.kb_get_subclasses(null).elements();

			while(childrens.hasMoreElements())
			{
				oo_class childClass = (oo_class)childrens.nextElement();
				setUnspecifiedValueToCsticOnAllClasses(childClass, csticName);
			}
		}
		catch (VirtualMachineError vme)
		{
			throw vme;
		}
		catch (ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable endOfTreatment)
		{
			logging.catching(endOfTreatment);
		}
	}
}
