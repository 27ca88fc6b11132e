/*
 * Default user input modifier exit: it ignores the session manager and the XML document and
 * returns the given user input list itself, unchanged.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import java.util.List;

import org.w3c.dom.Document;

public class DefaultUserInputModiferExitImpl implements UserInputModifierExit {

	@Override
	public List<UserInput> modifyUserInputs(ConfigSessionManager configSessionManager,
			Document xmlDoc, List<UserInput> userInputs) {
		return userInputs;
	}

}
