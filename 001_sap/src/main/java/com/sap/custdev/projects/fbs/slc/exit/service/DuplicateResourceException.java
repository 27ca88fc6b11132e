package com.sap.custdev.projects.fbs.slc.exit.service;

import com.sap.custdev.projects.fbs.slc.exit.entity.DuplicateResource;

import java.util.List;

/**
 * Thrown when a user exit unit to be saved holds files that another unit already owns. It
 * carries every clash found, so the caller can report all of them at once.
 */
public class DuplicateResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final List<DuplicateResource> duplicateResources;

	public DuplicateResourceException(List<DuplicateResource> duplicateResources) {
		super("Duplicate user exit resources: " + describe(duplicateResources));
		this.duplicateResources = duplicateResources;
	}

	/**
	 * Returns the clashing files, each with the unit that already owns it.
	 */
	public List<DuplicateResource> getDuplicateResources() {
		return duplicateResources;
	}

	private static String describe(List<DuplicateResource> resources) {
		StringBuilder text = new StringBuilder();
		if (resources != null) {
			for (DuplicateResource resource : resources) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(resource.getResourceName()).append(" (")
						.append(resource.getUserExitUnitName()).append(')');
			}
		}
		return text.toString();
	}
}
