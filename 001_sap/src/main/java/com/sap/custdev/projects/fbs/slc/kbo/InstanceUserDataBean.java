package com.sap.custdev.projects.fbs.slc.kbo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user data of an instance: the author that created it and the BOM positions given to its
 * parts.
 */
public class InstanceUserDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the step between two BOM positions */
	private static final int BOM_POSITION_STEP = 10;

	/** BOM positions are written with four digits, e.g. "0010" */
	private static final String BOM_POSITION_FORMAT = "%04d";

	/** the BOM positions given to parts of the instance */
	public ArrayList<String> assignedBomPostionArrayList = new ArrayList<String>();

	/** BOM positions that were given to parts that no longer exist, free to be given again */
	public ArrayList<String> unAssignedBomPostionArrayList = new ArrayList<String>();

	private String authorId;
	private String authorDesc;
	private transient KBOManager kboManager;

	/** BOM position by part instance name */
	private final Map<String, String> instancePositions = new HashMap<String, String>();

	public InstanceUserDataBean(String authorId, String authorDesc) {
		this.authorId = authorId;
		this.authorDesc = authorDesc;
	}

	public InstanceUserDataBean(KBOManager kboManager) {
		this.kboManager = kboManager;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public void setAuthorDesc(String authorDesc) {
		this.authorDesc = authorDesc;
	}

	/**
	 * Returns the BOM position for the next part: the first free one if there is any, otherwise the
	 * step after the highest position given so far, e.g. "0010", "0020" ... The position is not
	 * marked as given; the caller does that.
	 */
	public String getNextBomPostion() {
		if (!unAssignedBomPostionArrayList.isEmpty()) {
			return unAssignedBomPostionArrayList.get(0);
		}
		int highest = 0;
		for (String position : assignedBomPostionArrayList) {
			try {
				highest = Math.max(highest, Integer.parseInt(position.trim()));
			} catch (NumberFormatException e) {
				// positions that are no numbers do not count
			}
		}
		return String.format(BOM_POSITION_FORMAT, Integer.valueOf(highest + BOM_POSITION_STEP));
	}

	/**
	 * Records the BOM position given to the part instance.
	 */
	public void setInstancePositonsMapping(String instanceName, String bomPosition) {
		instancePositions.put(instanceName, bomPosition);
	}

	/**
	 * Returns the BOM position given to the part instance, or null.
	 */
	public String getInstancePosition(String instanceName) {
		return instancePositions.get(instanceName);
	}
}
