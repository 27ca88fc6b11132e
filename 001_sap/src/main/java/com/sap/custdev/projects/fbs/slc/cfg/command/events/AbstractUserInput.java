/*
 * Base for recorded user inputs that are written to XML, rebuilt from it and replayed against a
 * configuration session. It keeps the state all subclasses share: an instance sequence that
 * defaults to -1 for not set, and an optional functional instance id. It also offers helpers that
 * read INST_SEQ and write F_INST_ID. By default an input needs a unique instance, is not
 * updateable, and does nothing on update, remove and Instance-based replay.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.Instance;

import org.w3c.dom.Element;

public abstract class AbstractUserInput implements UserInput,IXMLTagsConstants {

	private int instanceSequence = -1;

	private String functionalInstanceId = null;

	public AbstractUserInput() {
		super();
	}

	public AbstractUserInput(final String functionalInstanceId) {
		this.functionalInstanceId = functionalInstanceId;
	}

	public boolean needsUniqueInstance() {
		return true;
	}

	public String getInstanceType() {
		// only needed if the user input is related to an instance
		return null;
	}

	public String getInstanceKey() {
		return null;
	}

	/** @return {@linkplain #getInstanceType()}-{@linkplain #getInstanceKey()} */
	public String generateKey() {
		// String concatenation turns a null part into "null", so with both defaults the key is
		// "null-null"; type T1 with key K1 gives "T1-K1".
		return getInstanceType() + '-' + getInstanceKey();
	}

	public void update(final UserInput newEvent) {
	} // default behavior is to do nothing

	public boolean isUpdateable() {
		return false;
	}

	public int getInstanceSequence() {
		return instanceSequence;
	}

	public void setInstanceSequence(int instanceSequence) {
		this.instanceSequence = instanceSequence;
	}

	public static int getInstanceSequence(Element userInputElement) {

		final String instNrAsString = userInputElement
				.getAttribute("INST_SEQ");
		int instanceSequence = -1;
		// A missing or empty attribute keeps -1, and a non-numeric value such as "x" is caught
		// below and also gives -1, so bad text never throws here.
		if (instNrAsString != null && instNrAsString.length() > 0) {
			try {
				instanceSequence = Integer.parseInt(instNrAsString);
			} catch (NumberFormatException e) { // parseInt(..) may throw this -
												// just keep the default =
												// not-set
				instanceSequence = -1;
			}
		}
		return instanceSequence;
	}

	public String getFunctionalInstanceId() {
		return functionalInstanceId;
	}

	public void setFunctionalInstanceId(String functionalInstanceId) {
		this.functionalInstanceId = functionalInstanceId;
	}

	protected void setFunctionalId(Element userInputElement) {
		String functionalId = getFunctionalInstanceId();

		// F_INST_ID is written only for a non-null, non-empty id; a null or empty id leaves the
		// attribute out.
		if (functionalId != null && !"".equals(functionalId)) {
			userInputElement.setAttribute("F_INST_ID", functionalId);
		}

	}
	
	public void replay(ConfigSessionManager manager, Instance modelInstance, String configId)
			throws IpcCommandException {
	}

	public void remove(UserInput prevUserInput) {
	}

	
}
