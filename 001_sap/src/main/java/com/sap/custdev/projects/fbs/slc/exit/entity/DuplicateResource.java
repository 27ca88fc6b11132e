package com.sap.custdev.projects.fbs.slc.exit.entity;

/**
 * Bean class for displaying the duplicate user exit file names during check-in
 * in SLC user exit
 * 
 * 
 */
public class DuplicateResource {
	/**
	 * resourceName is the clashing file name; userExitUnitName is the unit that already owns it,
	 * not the unit being saved.
	 */
	String resourceName;
	String userExitUnitName;

	public DuplicateResource() {
		super();
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getUserExitUnitName() {
		return userExitUnitName;
	}

	public void setUserExitUnitName(String userExitUnitName) {
		this.userExitUnitName = userExitUnitName;
	}

}
