/*
 * Keeps the knowledge-base caches in step with pushed change data, and looks up knowledge bases
 * and their descriptors in those caches. The two data-carrying processCall methods take either an
 * RFC result set under IT_KBDATA or a ready list of descriptors. Change type K only pushes
 * descriptors into KBOCache, while C also loads each knowledge base through DataBase. A set of KB
 * ids built per call makes each id handled once per call. createKBDesc builds a descriptor from
 * the current result-set row and the matching rows after it, then puts the cursor back so the
 * calling loop can continue; the static getters resolve a descriptor through
 * KBOCache.get_kb_Desc_from_cache and then wrap it or fetch its knowledge base.
 */
package com.sap.custdev.projects.fbs.slc.kbo.util;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KBInfoContainer;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBWatchDogException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.seq.vector;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.resource.cci.MappedRecord;
import javax.resource.cci.ResultSet;

public class KBWatchdog implements KnowledgeBaseConstants {
	
	/**
	 * Fully qualified class name, used as the component name for the shared logging handle below.
	 */
	public final static String COMP_KB_Watchdog = KBWatchdog.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(COMP_KB_Watchdog);
	
	/**
	 * Handles a pushed change whose rows sit in the IT_KBDATA table of the record; any change type
	 * other than K or C does nothing beyond logging.
	 */
	public void processCall(Character changeType, MappedRecord jcoKb) throws KBException, KBWatchDogException, SQLException {
		// Each bePath or beDebug guard keeps the log message from being built when that level is
		// off.
		if(logging.bePath()) {
			logging.entering("Process Call for Change Type= " + DataUtil.getNotNullToString(changeType) + "\t" +
							"Mapped Record =" + DataUtil.getNotNullToString(jcoKb));
		}
		
		//process call gets called only when the change type is either K or C
		ResultSet jcoKbInfo = (ResultSet) jcoKb.get("IT_KBDATA");
		if(logging.beDebug()) {
			logging.debugT("IT_KBDATA " + jcoKbInfo); 
		}
		
		// Holds the KB ids already handled during this call, so several rows or descriptors of one
		// KB trigger only one refresh.
		Set<Integer> uniqueKBIds= new HashSet<Integer>();
		
		// K refreshes descriptors only; C also loads the knowledge base itself (see the refresh
		// helpers below).
		if(changeType.toString().equals("K")){
			// A missing IT_KBDATA table is skipped, so nothing is refreshed.
			if(jcoKbInfo!=null)
				refreshKBDescriptorCache(jcoKbInfo,uniqueKBIds);
		}
		else if(changeType.toString().equals("C")){
			if(jcoKbInfo!=null)
				refreshKBCache(jcoKbInfo,uniqueKBIds);
			
		}
		
		uniqueKBIds.clear();
		if(logging.bePath()) {
			logging.exiting("Returning processCall() ");
		}
	}
	
	/**
	 * Same dispatch as the record-based overload, but over descriptors that already exist, so no
	 * rows have to be parsed.
	 */
	public void processCall(Character changeType, List<kb_descriptor> kbDescList) throws KBException, KBWatchDogException, SQLException {
		if(logging.bePath()) {
			logging.entering("Process Call for Change Type= " + DataUtil.getNotNullToString(changeType) + "\t" +
							"List of kb descriptors =" + DataUtil.getNotNullToString(kbDescList));
		}
		
		//process call gets called only when the change type is either K or C
		Set<Integer> uniqueKBIds= new HashSet<Integer>();
		
		if(changeType.toString().equals("K")){
			if(kbDescList!=null)
				refreshKBDescriptorCache(kbDescList,uniqueKBIds);
		}
		else if(changeType.toString().equals("C")){
			if(kbDescList!=null)
				refreshKBCache(kbDescList,uniqueKBIds);
			
		}
		
		uniqueKBIds.clear();
		if(logging.bePath()) {
			logging.exiting("Returning processCall() ");
		}
	}
	
	/**
	 * Takes no change data and leaves the whole refresh to KBOCache.updateCache.
	 */
	public void processCall() {
		KBOCache.updateCache();
	}
	
	/**
	 * Refresh KB cache for each unique KB Id in the given descriptor list
	 * @param kbDescList
	 */
	private void refreshKBCache(List<kb_descriptor> kbDescList, Set<Integer> uniqueKBIds) {
		// Order of the list decides which descriptor stands for a KB id: for ids 4, 4, 6 only the
		// first and third descriptors are loaded.
		for(kb_descriptor desc : kbDescList){
			Integer kbId = desc.kb_id();
			if(!uniqueKBIds.contains(kbId)){
				// The returned knowledge base is discarded; the call exists so that
				// DataBase.getKnowledgeBaseFromCache runs for the descriptor, with isRich set to
				// TRUE.
				getKnowledgebase(desc);
				uniqueKBIds.add(kbId);
			}
		}
	}
	
	/**
	 * Refresh KB Descriptor only, for each unique KB Id in the given descriptor list
	 * @param kbDescList
	 */
	private void refreshKBDescriptorCache(List<kb_descriptor> kbDescList, Set<Integer> uniqueKBIds) {
		// Same once-per-id rule as refreshKBCache, but only the descriptor is pushed to KBOCache.
		for(kb_descriptor desc : kbDescList){
			Integer kbId = desc.kb_id();
			
			if(!uniqueKBIds.contains(kbId)){
				try {
					cacheKBDesc(desc);
				} catch (KBWatchDogException e) {
					// This private method declares no KBException, so KBException must be
					// unchecked; wrapping lets the descriptor failure leave the loop and propagate
					// out of processCall.
					throw new KBException(e.getMessage(), e);
				}
				// The id is recorded only after a successful push, but a failure ends the loop
				// anyway.
				uniqueKBIds.add(kbId);
			}
		}
	}
	
	/**
	 * Refresh KB cache, params -> ResultSet jcoKbInfo from RFC , Set unique IDs
	 * @param jcoKbInfo
	 * @param uniqueKBIds
	 * @throws SQLException
	 * @throws KBWatchDogException
	 */
	private void refreshKBCache(ResultSet jcoKbInfo, Set<Integer> uniqueKBIds) throws SQLException, KBWatchDogException {
		// The do-while handles the first row before calling next, so the result set is expected to
		// hold at least one row.
		jcoKbInfo.first();
		do { 
			// KBID is read through toString and Integer.valueOf, so a non-numeric value throws
			// NumberFormatException.
			Integer id = Integer.valueOf(jcoKbInfo.getObject("KBID").toString());
			if (!uniqueKBIds.contains(id)) {		
				// createKBDesc moves the cursor forward while gathering profiles and then restores
				// it, so next below still advances from this row. With rows of KBID 7, 7, 9, row 1
				// builds KB 7 from rows 1 to 3, row 2 is skipped, and row 3 builds KB 9.
				kb_descriptor tempDesc = createKBDesc(jcoKbInfo);
				getKnowledgebase(tempDesc);
				uniqueKBIds.add(id);
			}	
		} while (jcoKbInfo.next());
	}
	
	/**
	 * Refresh KB Descriptor only, params -> ResultSet jcoKbInfo from RFC , Set unique IDs
	 * @param jcoKbInfo
	 * @param uniqueKBIds
	 * @throws SQLException
	 * @throws KBWatchDogException
	 */
	private void refreshKBDescriptorCache(ResultSet jcoKbInfo, Set<Integer> uniqueKBIds) throws SQLException, KBWatchDogException {
		// Mirrors refreshKBCache over rows, except that each new KB id leads only to a descriptor
		// push into KBOCache.
		jcoKbInfo.first();
		do { 
			Integer id = Integer.valueOf(jcoKbInfo.getObject("KBID").toString());
			if (!uniqueKBIds.contains(id)) {		
				kb_descriptor desc = createKBDesc(jcoKbInfo);
				try {
					cacheKBDesc(desc);
				} catch (KBWatchDogException e) {
					// Converts the checked failure into the unchecked KBException, as the
					// list-based variant does.
					throw new KBException(e.getMessage(), e);
				}
				uniqueKBIds.add(id);
			}	
		} while (jcoKbInfo.next());
	}

	/**
	 * Construct KB Descriptor from the Push RFC Input
	 * @param jcoKbInfo
	 * @return
	 * @throws KBWatchDogException
	 * @throws SQLException
	 */
	public static kb_descriptor createKBDesc(ResultSet jcoKbInfo) throws KBWatchDogException, SQLException {
		// Reads the KB header from the current row, then scans from that row to the end to collect
		// profiles. It leaves the cursor on the row it started from.
		if(logging.bePath()) {
			logging.entering("Create KB desc = " + DataUtil.getNotNullToString(jcoKbInfo));
		}
		String logsys, name, version, creator, modifier, org_type, orgid;
		Integer id, build, statusid, kb_usage,kb_type,storage;
		boolean classical;
		SAPDate from = null, modified = null;
		boolean active_p;

		// Remembered so that the cursor can be put back after the profile scan runs past the last
		// row.
		int rowIndex = jcoKbInfo.getRow();
		logsys = jcoKbInfo.getObject("LOGSYS")
				.toString();
		if (null == logsys) {
			logsys = "";
		}

		name = jcoKbInfo.getObject("KBOBJNAME").toString();
		if (null == name) {
			name = "";
		}
		version = jcoKbInfo.getObject("VERSION").toString();
		if (null == version) {
			version = "";
		}

		creator = jcoKbInfo.getObject("CREATOR").toString();
		if (null == creator) {
			creator = "";
		}

		modifier = jcoKbInfo.getObject("CHANGER").toString();
		if (null == modifier) {
			modifier = "";
		}

		org_type = jcoKbInfo.getObject("ORGTYPE").toString();
		if (null == org_type) {
			org_type = "";
		}

		orgid = jcoKbInfo.getObject("ORGID").toString();
		if (null == orgid) {
			orgid = "";
		}

		// The numeric columns are parsed from their string form; a non-numeric value throws
		// NumberFormatException.
		id = Integer.valueOf(jcoKbInfo.getObject(
				"KBID")
				.toString());
		build = Integer.valueOf(jcoKbInfo.getObject(
				"BUILD")
				.toString());
		statusid = Integer.valueOf(jcoKbInfo.getObject(
				"STATUSID")
				.toString());
		kb_usage = Integer.valueOf(jcoKbInfo.getObject(
				"KB_USAGE")
				.toString());
		kb_type = Integer.valueOf(jcoKbInfo.getObject(
				"KB_TYPE")
				.toString());
		storage = Integer.valueOf(jcoKbInfo.getObject(
				"STORAGE")
				.toString());
		// CLASSICDEP and ACTIVE are turned into booleans by DataUtil.parseBoolean.
		classical = DataUtil.parseBoolean(jcoKbInfo.getObject(
				"CLASSICDEP")
				.toString());

		active_p = DataUtil.parseBoolean(jcoKbInfo.getObject(
				"ACTIVE")
				.toString());

		// FROMDATE is cast to String and parsed as YYYYMMDD; when it is empty, from stays null.
		if (!DataUtil.isNullorEmpty(jcoKbInfo
				.getObject("FROMDATE"))) {
			String date = (String) jcoKbInfo
					.getObject("FROMDATE");
			if (!DataUtil.isNullorEmpty(date)) {
				from = SAPDate.parseYYYYMMDD(date);
			}
		}
		// CHANGEDATE follows the same rule; when it is empty, modified stays null.
		if (!DataUtil.isNullorEmpty(jcoKbInfo
				.getObject("CHANGEDATE"))) {
			String date = (String) jcoKbInfo
					.getObject("CHANGEDATE");
			if (!DataUtil.isNullorEmpty(date)) {
				modified = SAPDate.parseYYYYMMDD(date);
			}
		}
		
		/*for obtaining the profile name and the object name and type */
		vector profiles = new vector();
		kb_descriptor_imp.kbrtx_object_key objKey = null;
		kb_descriptor_imp.kbrtx_profile prof = null;
		

		// Starts at the current row, so profile rows that come before it are not collected.
		do {
			// A fresh key and profile are made on every pass, so each pushed profile is its own
			// object even when rows are skipped.
			objKey = new kb_descriptor_imp.kbrtx_object_key();
			prof = new kb_descriptor_imp.kbrtx_profile();
			// Only rows whose KBOBJNAME, VERSION and LOGSYS equal the header row's values add a
			// profile; rows of other KBs are passed over.
			if (name
					.equals(jcoKbInfo
							.getObject("KBOBJNAME")
							.toString())
					&& version
							.equals(jcoKbInfo
									.getObject("VERSION")
									.toString())
					&& logsys
							.equals(jcoKbInfo
									.getObject("LOGSYS")
									.toString())

			) {
				// A missing OBJNAME becomes an empty name.
				objKey.name = jcoKbInfo.getObject("OBJNAME") !=null ? 
						(String) jcoKbInfo.getObject("OBJNAME") : "";
				
				Integer objTypeId = null;
				// OBJTYPE is cast to Integer and mapped to an object type; when that mapping
				// returns null, the key keeps no type.
				if(jcoKbInfo.getObject("OBJTYPE")!= null){
					objTypeId = (Integer)jcoKbInfo.getObject("OBJTYPE");
					object_type objType = object_type.kbrtx_get_object_type(objTypeId);
					if(objType != null){
						objKey.type = objType.kbrtx_get_table_name();
					}
				}
				
				prof.object = objKey;
				// A missing PROFNAME becomes an empty profile name.
				prof.name = jcoKbInfo
						.getObject("PROFNAME") != null ?
						(String) jcoKbInfo.getObject("PROFNAME") : "";
				profiles.push(prof);
			}
		} while (jcoKbInfo.next());

		// After the loop the cursor sits past the last row; absolute moves it back to the header
		// row for the caller's own next().
		jcoKbInfo.absolute(rowIndex);

		// The constructor's argument order differs from the order in which the columns were read,
		// so any change here must follow the kb_descriptor_imp signature.
		kb_descriptor_imp des = new kb_descriptor_imp(logsys, name, version,
				org_type, orgid, kb_usage, active_p, id, build, creator,
				from, modifier, modified, storage, kb_type, statusid,
				profiles, classical);
		
		if(logging.bePath()) {
			logging.exiting("returning Create KB desc = " + DataUtil.getNotNullToString(des));
		}
		return des;
	}

	/**
	 * cache the KB descriptor to the cache
	 * @param kbDescObj
	 * @throws KBWatchDogException
	 */
	public static void cacheKBDesc(kb_descriptor kbDescObj) throws KBWatchDogException{
		if(logging.bePath()) {
			logging.entering("Cache kb descriptor :" + DataUtil.getNotNullToString(kbDescObj));
		}
		
		// Pushes the descriptor into KBOCache with the flag set to true; this method adds nothing
		// else but logging.
		KBOCache.push_kb_desc(kbDescObj,true);
		
		if(logging.bePath()) {
			logging.exiting("Returning cache kb descriptor !");
		}
	}
	
	/**
	 * Returns the latest KB Info of the KB for the given KB Name 
	 * @param kbName
	 * @param useOnlyLocalDatasource
	 * @return IKBInfoContainer
	 * @throws KBWatchDogException
	 */
	public static IKBInfoContainer getLatestKbInfo(String kbName, Boolean useOnlyLocalDatasource) throws KBWatchDogException{
		if(logging.bePath()) {
			logging.entering("Getting latest KB Info for KB Name =" + kbName + "\t" +
							"Use Local Datasource =" + useOnlyLocalDatasource);
		}
		kb_descriptor desc;
		
		// Only the KB name is given as a criterion; every other filter is null, and the
		// data-source flag is passed through.
		desc = KBOCache.get_kb_Desc_from_cache( null, null,
												kbName, null, null, null, null, null, null, null,useOnlyLocalDatasource);
		
		// The logged text leaves out the name; only the exception message adds it.
		if (desc == null) {
			String err = "No KB found with KB Name ";
			logging.errorT(err);
			throw new KBWatchDogException(err + kbName);
		}
		
		// The from-date is turned into text with toString here, while getKbInfoforProduct uses
		// formatYYYYMMDD.
		String yyyymmddStr = desc.kb_from_date().toString();
		
		// The date goes into the sixth container argument and the fifth stays empty. The last
		// argument is the first profile, or empty when there are none.
		IKBInfoContainer kbInfo = new KBInfoContainer(desc.kb_logsys(), desc.kb_name(), desc
				.kb_version(), desc.kb_build().toString(), "", yyyymmddStr,
				null != desc.kb_profiles() && desc.kb_profiles().length > 0 ? desc
						.kb_profiles()[0] : "");
		
		if(logging.bePath()) {
			logging.exiting("Returning KB info = " + DataUtil.getNotNullToString(kbInfo));
		}
		
		return kbInfo;

	}
	
	/**
	 * Returns the KB Info of the KB for the given product Name and product type
	 * @param productName
	 * @param productType
	 * @param useOnlyLocalDatasource
	 * @return KBInfoContainer
	 * @throws KBWatchDogException
	 */
	public static KBInfoContainer getKbInfoforProduct(String productName, String productType, Boolean useOnlyLocalDatasource) throws KBWatchDogException{
		if(logging.bePath()) {
			logging.entering("Getting Kb Info for Product for Product Name =" + productName + "\t" +
							"Product Type = " + productType + "\t" +
							"Use Local Datasource =" + useOnlyLocalDatasource);
		}
		kb_descriptor desc;
		
		// Only the product name and product type are given as criteria; the data-source flag is
		// passed through.
		desc = KBOCache.get_kb_Desc_from_cache(null, null, null, null, null, null, null, productName,productType,null,useOnlyLocalDatasource);
		
		
		if (desc == null) {
			String err = "No KB found for product ";
			logging.errorT(err);
			throw new KBWatchDogException("No KB found for product" + productName);
		}
		
		// In this container the formatted date fills the fifth argument, while the sixth and
		// seventh stay empty, which is the reverse of getLatestKbInfo.
		String yyyymmddStr = desc.kb_from_date().formatYYYYMMDD();
		KBInfoContainer kbInfo = new KBInfoContainer(desc.kb_logsys(), desc.kb_name(), desc.kb_version(),
				desc.kb_build().toString(), yyyymmddStr, "", "");
		
		if(logging.bePath()) {
			logging.exiting("Kb Info for Product =" + DataUtil.getNotNullToString(kbInfo));
		}
		
		return kbInfo;

	}
	/**
	 * Method to get KnowledgeBase from the data base, Input parameter: kbId,
	 * kbName, kbVersion, kbLogSys, kbDate, kbProfileName, kbBuild
	 */
	public static KnowledgeBase getKnowledgebase(Integer kbId, String kbName,
			String kbVersion, String kbLogSys, SAPDate kbDate,
			String kbProfileName, String kbBuild, String productId,
			String productType, ext_configuration extConfigproductName,
			Boolean useOnlyLocalDatasource) {
		// extConfigproductName is only logged; it is not passed to the descriptor lookup.
		if(logging.bePath()) {
			logging.entering("Getting Knowledge Base for KB Id =" + DataUtil.getNotNullToString(kbId) + "\t" +
							"KB Name =" + kbName + "\t" +
							"KB Ver =" + kbVersion + "\t" +
							"KB Logsys =" + kbLogSys + "\n" +
							"Date = " + DataUtil.getNotNullToString(kbDate) + "\t" +
							"Profile Name =" + kbProfileName + "\t" +
							"KB build = " + kbBuild + "\t" +
							"Prod ID =" + productId + "\t" +
							"Prod Type =" + productType + "\t" +
							"Use Local Datasource =" + useOnlyLocalDatasource + "\t" +
							"Ext Config Prod Name =" + DataUtil.getNotNullToString(extConfigproductName));
		}
		
		//Get the single instance of Database object
		DataBase dbObj = DataBase.getDataBase();
		KnowledgeBase kb;
		kb_descriptor desc;
		
		// Every given criterion narrows the lookup, and the session slot is null in this overload.
		desc = KBOCache.get_kb_Desc_from_cache(kbId, kbLogSys, kbName,
				kbVersion, kbDate, kbProfileName, kbBuild, productId,productType,null,useOnlyLocalDatasource);
		
		// No matching descriptor gives null rather than an exception.
		if (desc == null) {
			return null;
		}
		// get a knowledge base from data base
		kb=dbObj.getKnowledgeBaseFromCache(desc);
		
		if(logging.bePath()) {
			logging.exiting("Returning KB = " + DataUtil.getNotNullToString(kb));
		}
		
		return kb;

	}
		
	/**
	 * Convenience form that always asks for the rich variant by passing Boolean.TRUE.
	 */
	public static KnowledgeBase getKnowledgebase(kb_descriptor desc) {
		if(logging.bePath()) {
			logging.entering("Getting Knowledge base for Descriptor =" + DataUtil.getNotNullToString(desc));
		}
		KnowledgeBase t_KnowledgeBase = getKnowledgebase(desc, Boolean.TRUE);
		
		if(logging.bePath()) {
			logging.exiting("Returning Knowledge base = " + DataUtil.getNotNullToString(t_KnowledgeBase));
		}
		
		return t_KnowledgeBase;
	}
	
	public static KnowledgeBase getKnowledgebase(kb_descriptor desc, Boolean isRich) {
		if(logging.bePath()) {
			logging.entering("Getting Knowledgebase for Descriptor = " + DataUtil.getNotNullToString(desc) + "\t" +
							" Is Rich =" + isRich
							);
		}
		if(logging.beDebug()) {
			logging.debugT(String.valueOf(desc));
		}
		KnowledgeBase kb;
		// A null descriptor gives null before DataBase is touched.
		if (desc == null) {
			return null;
		}
		//Get the single instance of Database object
		DataBase dbObj = DataBase.getDataBase();
		// get a knowldge base from database
		kb=dbObj.getKnowledgeBaseFromCache(desc,isRich);
		
		if(logging.bePath()) {
			logging.exiting("Returning Knowledgebase = " + DataUtil.getNotNullToString(kb));
		}
		
		return kb;

	}
	
	/**
	 * Like the eleven-argument overload, but it also passes sessionID into the descriptor lookup;
	 * extConfigproductName is again only logged.
	 */
	public static KnowledgeBase getKnowledgebase(Integer kbId, String kbName,
			String kbVersion, String kbLogSys, SAPDate kbDate,
			String kbProfileName, String kbBuild, String productId,
			String productType, ext_configuration extConfigproductName,
			String sessionID, Boolean useOnlyLocalDatasource) {
		if(logging.bePath()) {
			logging.entering("KGetting Knowledged base for KB Id = " + kbId + "\t" +
							"KB Name =" + kbName + "\t" +
							"KB Version =" + kbVersion + "\t" +
							"Logsys =" + kbLogSys + "\n" +
							"Date =" + DataUtil.getNotNullToString(kbDate) + "\t" +
							"Profile Name = " + kbProfileName + "\t" +
							"Build =" + kbBuild + "\t" +
							"Prod Id = " + productId + "\t" +
							"Prod Type" + productType + "\t" +
							"Session Id =" + sessionID + "\t" +
							"Use Local Datasource =" + useOnlyLocalDatasource + "\t" +
							"Ext Config product =" + DataUtil.getNotNullToString(extConfigproductName));
		}
		
		// Get the single instance of Database object
		DataBase dbObj = DataBase.getDataBase();
		KnowledgeBase kb;
		kb_descriptor desc;

		
		desc = KBOCache.get_kb_Desc_from_cache(kbId, kbLogSys, kbName,
				kbVersion, kbDate, kbProfileName, kbBuild, productId,
				productType,sessionID,useOnlyLocalDatasource);
		
		// No matching descriptor for these criteria gives null.
		if (desc == null) {
			return null;
		}
		
		// get a Knowledge base from data base
		kb = dbObj.getKnowledgeBaseFromCache(desc);	
		if(logging.bePath()) {
			logging.exiting("Returning KB =" + DataUtil.getNotNullToString(kb));
		}
		return kb;
	}

}
