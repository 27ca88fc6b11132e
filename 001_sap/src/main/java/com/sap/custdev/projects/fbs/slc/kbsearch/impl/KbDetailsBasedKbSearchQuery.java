package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.sxe.sys.SAPDate;

/**
 * A simple query which can be used in an attempt to search for a KB 
 * given the parameters
 */
public class KbDetailsBasedKbSearchQuery implements KbSearchQuery {
	
	/**
	 * Plain mutable holder. Every field may be null, and nothing is validated on construction or
	 * in the setters.
	 */
	private Integer kbId;
	private String kbLogsys;
	private String kbName;
	private String kbVersion;
	/**
	 * When null, KbDetailsBasedKbSearchStrategy picks among several matches using today's date.
	 * The database lookup still receives the null value as it is.
	 */
	private SAPDate kbDate;
	private String kbProfileName;
	private String kbBuild;
	/**
	 * productId and productType are only used by that strategy as a fallback, when the database
	 * lookup on KB details returns an empty sequence.
	 */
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
	public KbDetailsBasedKbSearchQuery(Integer kbId, String kbLogsys,
			String kbName, String kbVersion, SAPDate kbDate,
			String kbProfileName, String kbBuild, String productId, String productType) {
		// Parameter order differs from ProductBasedKbSearchQuery's constructor, and most
		// parameters are Strings. Swapped arguments compile without error and silently change the
		// search.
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
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Printed when KbSearcherImpl.searchKb logs its entry, so every field appears here. Unset
		// fields show as "null".
		return "KbDetailsBasedKbSearchQuery [kbBuild=" + kbBuild + ", kbDate=" + kbDate + ", kbId=" + kbId + ", kbLogsys="
				+ kbLogsys + ", kbName=" + kbName + ", kbProfileName=" + kbProfileName + ", kbVersion=" + kbVersion + ", productId=" +
				productId + ", productType=" + productType	 + "]";
	}
	
}
