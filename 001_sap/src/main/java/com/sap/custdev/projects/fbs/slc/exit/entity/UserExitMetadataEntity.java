package com.sap.custdev.projects.fbs.slc.exit.entity;

/**
 * Bean class to hold the metdata details such as user exit unit and number of
 * files in user exit unit
 * 
 * 
 */
public class UserExitMetadataEntity {

	private String userExitUnitName;
	private int numberOfFiles;

	/**
	 * Both values are stored exactly as passed; nothing here checks for a null name or a negative
	 * file count.
	 */
	public UserExitMetadataEntity(String userExitUnitName, int numberOfFiles) {
		this.userExitUnitName = userExitUnitName;
		this.numberOfFiles = numberOfFiles;
	}
	
	public String getUserExitUnitName() {
		return userExitUnitName;
	}

	public void setUserExitUnitName(String userExitUnitName) {
		this.userExitUnitName = userExitUnitName;
	}

	public int getNumberOfFiles() {
		return numberOfFiles;
	}

	public void setNumberOfFiles(int numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}
}
