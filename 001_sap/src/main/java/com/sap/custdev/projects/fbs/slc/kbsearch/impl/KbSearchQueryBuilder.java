package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.StringUtil;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;

/**
 * Class to generate a search query based on the input parameters and the engine settings.
 */
public class KbSearchQueryBuilder {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KbSearchQueryBuilder.class);
	private Integer kbId;
	private String kbLogsys;
	private String kbName;
	private String kbVersion;
	private SAPDate kbDate;
	private String kbProfileName;
	private String kbBuild;
	private String productId;
	private String productType;
	
	/**
	 * Convenience constructor to initialize all the required parameters to perform the KB search operation
	 * 
	 * @param kbId
	 * @param kbLogsys
	 * @param kbName
	 * @param kbVersion
	 * @param kbDate
	 * @param kbProfileName
	 * @param kbBuild
	 * @param productId
	 * @param productType
	 */
	public KbSearchQueryBuilder(Integer kbId, String kbLogsys,
			String kbName, String kbVersion, SAPDate kbDate,
			String kbProfileName, String kbBuild, String productId, String productType) {
		// Nothing is checked here. All decisions are deferred to buildSearchQuery.
		this.kbId = kbId;
		this.kbLogsys = kbLogsys;
		this.kbName = kbName;
		this.kbVersion = kbVersion;
		this.kbDate = kbDate;
		this.kbProfileName = kbProfileName;
		this.kbBuild = kbBuild;
		this.productId = productId;
		this.productType = productType;
	}
	

	/**
	 * 
	 * @param kbId
	 */
	public KbSearchQueryBuilder setKbId(Integer kbId) {
		// Setters return this, so values from the constructor can be overridden in a chain before
		// building.
		this.kbId = kbId;
		return this;
	}


	/**
	 * 
	 * @param kbLogsys
	 */
	public KbSearchQueryBuilder setKbLogsys(String kbLogsys) {
		this.kbLogsys = kbLogsys;
		return this;
	}


	/**
	 * 
	 * @param kbName
	 */
	public KbSearchQueryBuilder setKbName(String kbName) {
		this.kbName = kbName;
		return this;
	}


	/**
	 * @param kbVersion
	 */
	public KbSearchQueryBuilder setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
		return this;
	}


	/**
	 * 
	 * @param kbDate
	 */
	public KbSearchQueryBuilder setKbDate(SAPDate kbDate) {
		this.kbDate = kbDate;
		return this;
	}


	/**
	 * @param kbProfileName
	 */
	public KbSearchQueryBuilder setKbProfileName(String kbProfileName) {
		this.kbProfileName = kbProfileName;
		return this;
	}


	/**
	 * @param kbBuild
	 */
	public KbSearchQueryBuilder setKbBuild(String kbBuild) {
		this.kbBuild = kbBuild;
		return this;
	}

	/**
	 * @param productId
	 */
	public KbSearchQueryBuilder setProductId(String productId) {
		this.productId = productId;
		return this;
	}
	

	/**
	 * @param productType
	 */
	public KbSearchQueryBuilder setProductType(String productType) {
		this.productType = productType;
		return this;
	}
	

	/**
	 * Builds the search query matching the set parameters.
	 * @return the search query, null if none could be formed
	 */

	public KbSearchQuery buildSearchQuery(){
		// Precedence: a non-zero kbId, then the reload-with-date flag, then kbName, then product
		// details. A kbId of 0 is treated like null.
		if(kbId !=null && kbId != 0){
			return new KbDetailsBasedKbSearchQuery(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType);
		} else if(engine_settings.isReloadKbWithDate()){
			// Both product fields must be non-null and non-empty for a product-based query.
			if(productId != null && productType != null && !StringUtil.isEmpty(productId) && !StringUtil.isEmpty(productType)){
				return new ProductBasedKbSearchQuery(productId, productType, kbDate, kbId, kbLogsys, kbName, kbVersion, kbProfileName, kbBuild);
			} else{
				if (logging.beDebug()){
					logging.debugT("Flag isReloadKbWithDate is true but product details are blank. productId= "+productId+" and productType= "+productType);
				}
				return new KbDetailsBasedKbSearchQuery(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType);
			}
		} else if(!StringUtil.isEmpty(kbName)){
			return new KbDetailsBasedKbSearchQuery(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType);
		} else if(productId!=null && productType != null && !StringUtil.isEmpty(productId) && !StringUtil.isEmpty(productType)){
			return new ProductBasedKbSearchQuery(productId, productType, kbDate, kbId, kbLogsys, kbName, kbVersion, kbProfileName, kbBuild);
		} else{
			if(logging.beDebug()){
				logging.debugT("Query not formed based on input criteria.");
			}
			// Callers must check for null, because KbSearcherImpl.searchKb rejects a null query
			// with IllegalArgumentException.
			return null;
		}
	}

}
