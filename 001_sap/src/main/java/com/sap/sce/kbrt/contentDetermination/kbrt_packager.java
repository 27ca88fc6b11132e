/*
 * Builds a kb_desc_package_info that lists the other knowledge bases packaged with the sub KB, by
 * reading two variant tables held in that sub KB. getPackagedKBs runs the global pass and then the
 * local pass, and both fill the same info object. Each pass finds its table by name and maps
 * characteristic names to column positions through getCsticCol. It then walks the table rows and
 * resolves each complete row to a kb_descriptor through lookUpDesc. lookUpDesc tries the package
 * cache first and then the general KB cache, scoped to the session given at construction. Global
 * rows add a plain descriptor, while local rows add it keyed by object type and object key.
 */
package com.sap.sce.kbrt.contentDetermination;

import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.seq.vector;

import java.util.Enumeration;

public class kbrt_packager
{

	/**
	 * Instance of Logger class.
	 */
	protected final static ILoggingHandle logging = LoggingServiceFactory
	    .getLoggingHandle(kbrt_packager.class.getName());

	/**
	 * Names of the two packaging variant tables looked up in the sub KB. Either table may be
	 * absent, and then that pass only logs at debug level and adds nothing.
	 */
	public static final String VARIANT_TABLE_NAME_GLOBAL = "SSC_KB_PKG_GLOBAL";
	public static final String VARIANT_TABLE_NAME_LOCAL = "SSC_KB_PKG_LOCAL";
	/**
	 * Names of the characteristics whose columns hold each row's fields. The global table needs
	 * only the KB name and version columns, and the local table needs all four.
	 */
	public static final String CSTIC_NAME_KB_NAME = "SSC_KB_PKG_KB_NAME";
	public static final String CSTIC_NAME_KB_VERSION = "SSC_KB_PKG_KB_VERSION";
	public static final String CSTIC_NAME_OBJECT_TYPE = "SSC_KB_PKG_OBJECT_TYPE";
	public static final String CSTIC_NAME_OBJECT_KEY = "SSC_KB_PKG_OBJECT_KEY";

	/**
	 * Sub KB that supplies the tables and characteristics, and whose own name, version and build
	 * appear in lookup error text.
	 */
	private kb_subkb_imp subKb = null;

	/**
	 * Session passed to the general KB cache lookup when the package cache gives no descriptor.
	 */
	private String sessionId;

	public kbrt_packager(kb_subkb_imp kbSubkbImp, String sessionId)
	{
		this.subKb = kbSubkbImp;
		this.sessionId = sessionId;
	}

	/**
	 * Global entries are collected before local ones in the single returned object. A referenced
	 * KB that cannot be resolved raises the KBException thrown by lookUpDesc out of this call.
	 */
	public kb_desc_package_info getPackagedKBs()
	{
		kb_desc_package_info packageInfo = new kb_desc_package_info();

		setupPackageInfoGlobal(packageInfo); //Look up the sub kb according to the global packaging variant table
		setupPackageInfoLocal(packageInfo); //Look up the sub kb according to the local packaging variant table

		return packageInfo;
	}

	private void setupPackageInfoGlobal(kb_desc_package_info packageInfo) {
		kb_table_imp packageTable = (kb_table_imp) subKb.kb_get_table(VARIANT_TABLE_NAME_GLOBAL);
		if( packageTable == null )
		{
			logging.debugT("Variant table " + VARIANT_TABLE_NAME_GLOBAL + " not found");
			return;
		}
		final int nameCol = getCsticCol(packageTable, CSTIC_NAME_KB_NAME);
		final int versionCol = getCsticCol(packageTable, CSTIC_NAME_KB_VERSION);
		// A missing characteristic or column disables the whole global table rather than single
		// rows; getCsticCol has already logged the reason.
		if( (nameCol == -1) || (versionCol == -1) ) return;

		for( Enumeration<?> rowEnum = packageTable.kb_get_rows().elements(); rowEnum.hasMoreElements(); )
		{
			final vector row = (vector)rowEnum.nextElement();

			// Cells go through toString, so a null cell becomes null and is then caught by the
			// emptiness check below.
			String kbName = toString(row.elementAt(nameCol));
			String kbVersion = toString(row.elementAt(versionCol));
			// An incomplete row is logged and skipped, and later rows are still processed.
			if( DataUtil.isNullorEmpty(kbName) || DataUtil.isNullorEmpty(kbVersion) )
			{
				logging.errorT("Empty value in variant table " + VARIANT_TABLE_NAME_GLOBAL);
				continue;
			}

			kb_descriptor desc = lookUpDesc(kbName, kbVersion, "Global packaging");
			if (desc == null) {
				logging.warningT("Global subKB not found for name \"" + kbName + "\" and version \"" + kbVersion + "\"");
				continue;
			}
			packageInfo.addGlobalDescriptor( desc );
		}
	}

	private void setupPackageInfoLocal(kb_desc_package_info packageInfo)
	{
		kb_table_imp packageTable = (kb_table_imp)subKb.kb_get_table(VARIANT_TABLE_NAME_LOCAL);
		if( packageTable == null )
		{
			logging.debugT("Variant table " + VARIANT_TABLE_NAME_LOCAL + " not found");
			return;
		}
		final int nameCol = getCsticCol(packageTable, CSTIC_NAME_KB_NAME);
		final int versionCol = getCsticCol(packageTable, CSTIC_NAME_KB_VERSION);
		final int objTypeCol = getCsticCol(packageTable, CSTIC_NAME_OBJECT_TYPE);
		final int objKeyCol = getCsticCol(packageTable, CSTIC_NAME_OBJECT_KEY);
		// The local table is used only when all four columns resolve.
		if( (nameCol == -1) || (versionCol == -1) || (objTypeCol == -1) || (objKeyCol == -1) ) return;

		for( Enumeration<?> rowEnum = packageTable.kb_get_rows().elements(); rowEnum.hasMoreElements(); )
		{
			final vector row = (vector)rowEnum.nextElement();

			String kbName = toString(row.elementAt(nameCol));
			String kbVersion = toString(row.elementAt(versionCol));
			String objType = toString(row.elementAt(objTypeCol));
			String objKey = toString(row.elementAt(objKeyCol));

			if( DataUtil.isNullorEmpty(kbName) || DataUtil.isNullorEmpty(kbVersion) ||
					DataUtil.isNullorEmpty(objType) || DataUtil.isNullorEmpty(objKey) )
			{
				logging.errorT("Empty value in variant table " + VARIANT_TABLE_NAME_LOCAL);
				continue;
			}

			// The context names the row's object type and key: type T and key K give "Local
			// packaging for T:K", so an exception points at the offending row.
			kb_descriptor desc = lookUpDesc(kbName, kbVersion, "Local packaging for " + objType + ":" + objKey);
			if (desc == null) {
				logging.warningT("Local subKB not found for name \"" + kbName + "\" and version \"" + kbVersion + "\"");
				continue;
			}
			packageInfo.addLocalDescriptor( objKey, objType, desc );
		}
	}

	/**
	 * Resolves a characteristic name to a column index in two steps. It first gets the
	 * characteristic object from the sub KB, then looks up its position in the table's column map,
	 * which is keyed by characteristic object. It returns -1 when either step fails.
	 */
	private int getCsticCol(kb_table packageTable, String csticName) {
		kb_cstic cstic = subKb.kb_get_cstic(csticName);
		if (cstic == null) {
			logging.errorT("Cstic " + csticName + " not found in KB " + subKb.kb_name());
			return -1;
		}
		Integer csticIndex = (Integer)packageTable.kb_get_columns().get(cstic);
		if( csticIndex == null )
		{
			logging.errorT("Cstic " + csticName + " not found in kb-packaging variant table");
			return -1;
		}
		return csticIndex;
	}

	/**
	 * Null-safe conversion used for every table cell.
	 */
	public static String toString(Object v)
	{
		return v == null ? null : v.toString();
	}

	/**
	 * Never returns null: an unresolved reference throws a KBException naming the sub KB's name,
	 * version and build together with the missing KB.
	 */
	private kb_descriptor lookUpDesc(String kbName, String kbVersion, String context)
			throws KBException
	{
		kb_descriptor retDesc = null;

		try{
			retDesc = KBOCache.get_package_kb_Desc_from_cache(kbName, kbVersion);
		}
		catch(Exception e){
			// A failure of the package cache is logged and treated like a miss, so the lookup
			// falls through to the general cache.
			logging.catching(e);
		}

		if( retDesc == null )
		{
			retDesc = KBOCache.get_kb_Desc_from_cache(null, null, kbName, kbVersion, null, null, null, null, null, this.sessionId, true);
			// The general cache result is dropped when a non-empty requested name or version
			// differs from the descriptor's. For example, asking for version 2 and receiving a
			// descriptor of version 3 leaves retDesc null.
			if (retDesc != null && 
					((!DataUtil.isNullorEmpty(kbName) && !kbName.equals(retDesc.kb_name())) || 
					 (!DataUtil.isNullorEmpty(kbVersion) && !kbVersion.equals(retDesc.kb_version()))) ) {
				retDesc = null;
			}
		}

		if( retDesc == null )
		{
			throw new KBException(context + " in KB " + subKb.kb_name()
					+ " (version " + subKb.kb_version() + " build "
					+ subKb.kb_build() + "): " + "Referenced KB "
					+ kbName + " (version " + kbVersion + ") not found.");

		}

		return retDesc;
	}

	/**
	 * This methods parse a date from the format DD.MM.YYYY to YYYYMMDD
	 * 
	 * @param effectiveDate the date string in DD.MM.YYYY format to be parsed
	 * @return The date parsed in YYYYMMDD format
	 */
	private String parseKBDate(String effectiveDate)
	{
		String date = null;
			if( effectiveDate != null && effectiveDate.indexOf(".") != -1 )
			{
				String[] dateArray = effectiveDate.split("\\.");

				// Input without a dot, or input that splits into other than three parts, leaves
				// the result null.
				if( dateArray != null && dateArray.length == 3 )
				{	
					date = dateArray[2] + dateArray[1] + dateArray[0];
				}
			}
			return date;
	}
}
