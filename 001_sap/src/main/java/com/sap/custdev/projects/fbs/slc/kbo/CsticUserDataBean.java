package com.sap.custdev.projects.fbs.slc.kbo;

import java.io.Serializable;

/**
 * The user data of a cstic value: the author that set it.
 */
public class CsticUserDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authorId;
	private String authorDesc;

	public CsticUserDataBean(String authorId, String authorDesc) {
		this.authorId = authorId;
		this.authorDesc = authorDesc;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}
}
