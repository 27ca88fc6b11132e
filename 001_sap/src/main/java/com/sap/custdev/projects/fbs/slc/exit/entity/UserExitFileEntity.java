package com.sap.custdev.projects.fbs.slc.exit.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * One file of a user exit unit as it is stored: the unit it belongs to, its path inside the
 * unit's jar, its content and the time of its last change.
 */
@Entity
@Table(name = "USER_EXIT_FILE")
public class UserExitFileEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "GUID")
	private byte[] guid;

	@Column(name = "USER_EXIT_UNIT_NAME")
	private String unitName;

	@Column(name = "FILE_NAME")
	private String fileName;

	@Lob
	@Column(name = "FILE_BYTES")
	private byte[] fileBytes;

	@Column(name = "LAST_UPDATEON")
	private Timestamp lastModified;

	@Version
	@Column(name = "VERSION")
	private int version;

	public UserExitFileEntity() {
		super();
	}

	/**
	 * Builds an entity without file content, as read for the clash checks.
	 */
	public UserExitFileEntity(byte[] guid, String unitName, String fileName,
			Timestamp lastModified, int version) {
		this.guid = guid;
		this.unitName = unitName;
		this.fileName = fileName;
		this.lastModified = lastModified;
		this.version = version;
	}

	public byte[] getGuid() {
		return guid;
	}

	public void setGuid(byte[] guid) {
		this.guid = guid;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileBytes() {
		return fileBytes;
	}

	public void setFileBytes(byte[] fileBytes) {
		this.fileBytes = fileBytes;
	}

	public Timestamp getLastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
