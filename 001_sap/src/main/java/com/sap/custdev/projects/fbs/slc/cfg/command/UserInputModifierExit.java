package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Allows to modify recorded user inputs.
 */
public interface UserInputModifierExit {
  /**
   * Used to modify the user inputs before restore
   * 
   * @param csm the config session manager
   * @param userEnvDocument the user environment document
   * @param userInputs the user inputs to be modified
   * @return the modified user inputs
   */
  List<UserInput> modifyUserInputs(ConfigSessionManager csm, Document userEnvDocument, List<UserInput> userInputs);
}
