package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.sxe.sys.SAPDate;

/**
 * A simple query which can be used in an attempt to search for a KB 
 * given the parameters
 */
public class ProductBasedKbSearchQuery implements KbSearchQuery {
	
	/**
	 * KbSearchQueryBuilder only creates this query when both product fields are non-null and
	 * non-empty. The setters do not check this again.
	 */
	private String productId;
	private String productType;
	private SAPDate kbDate;
	/**
	 * When built by KbSearchQueryBuilder, kbId here is always null or 0, because a non-zero id
	 * leads to a KB-details query instead.
	 */
	private Integer kbId;
	private String kbLogsys;
	private String kbName;
	private String kbVersion;
	private String kbProfileName;
	private String kbBuild;
	
	/**
	 * Convenience constructor to initialize all the required parameters to perform the KB search operation
	 * 
	 * @param productId
	 * @param productType
	 * @param kbDate
	 * @param kbId
	 * @param kbLogsys
	 * @param kbName
	 * @param kbVersion
	 * @param kbProfileName
	 * @param kbBuild
	 */
	public ProductBasedKbSearchQuery(String productId, String productType, SAPDate kbDate
	,Integer kbId, String kbLogsys, String kbName, String kbVersion, String kbProfileName, String kbBuild) {
		// Stored as given. The product fields and date come first, unlike
		// KbDetailsBasedKbSearchQuery, so callers passing arguments by position must follow this
		// order.
		this.productId = productId;
		this.productType = productType;
		this.kbDate = kbDate;
		this.kbId = kbId;
		this.kbLogsys = kbLogsys;
		this.kbName = kbName;
		this.kbVersion = kbVersion;
		this.kbProfileName = kbProfileName;
		this.kbBuild = kbBuild;
	}

	
	
	/**
	 * @return the kbId
	 */
	public Integer getKbId() {
		return kbId;
	}



	/**
	 * @param kbId the kbId to set
	 */
	public void setKbId(Integer kbId) {
		this.kbId = kbId;
	}



	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}



	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}



	/**
	 * @return the productType
	 */
	public String getProductType() {
		return productType;
	}



	/**
	 * @param productType the productType to set
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}



	/**
	 * @return the kbDate
	 */
	public SAPDate getKbDate() {
		return kbDate;
	}



	/**
	 * @param kbDate the kbDate to set
	 */
	public void setKbDate(SAPDate kbDate) {
		this.kbDate = kbDate;
	}



	/**
	 * @return the kbLogsys
	 */
	public String getKbLogsys() {
		return kbLogsys;
	}



	/**
	 * @param kbLogsys the kbLogsys to set
	 */
	public void setKbLogsys(String kbLogsys) {
		this.kbLogsys = kbLogsys;
	}



	/**
	 * @return the kbName
	 */
	public String getKbName() {
		return kbName;
	}



	/**
	 * @param kbName the kbName to set
	 */
	public void setKbName(String kbName) {
		this.kbName = kbName;
	}



	/**
	 * @return the kbVersion
	 */
	public String getKbVersion() {
		return kbVersion;
	}



	/**
	 * @param kbVersion the kbVersion to set
	 */
	public void setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
	}



	/**
	 * @return the kbProfileName
	 */
	public String getKbProfileName() {
		return kbProfileName;
	}



	/**
	 * @param kbProfileName the kbProfileName to set
	 */
	public void setKbProfileName(String kbProfileName) {
		this.kbProfileName = kbProfileName;
	}



	/**
	 * @return the kbBuild
	 */
	public String getKbBuild() {
		return kbBuild;
	}



	/**
	 * @param kbBuild the kbBuild to set
	 */
	public void setKbBuild(String kbBuild) {
		this.kbBuild = kbBuild;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public java.lang.String toString() {
		// Same layout as the KB-details query apart from the class name, so the two can be told
		// apart in the searcher's entry log.
		return "ProductBasedKbSearchQuery [kbBuild=" + kbBuild + ", kbDate=" + kbDate + ", kbId=" + kbId  + ", kbLogsys="
				+ kbLogsys + ", kbName=" + kbName + ", kbProfileName=" + kbProfileName + ", kbVersion=" + kbVersion +
				", productId=" + productId + ", productType=" + productType  + "]";
	}
}
