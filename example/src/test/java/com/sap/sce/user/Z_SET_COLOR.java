package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.sce.front.base.Cstic;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A user function of the calling application, which the session runs by its name
 * (callUserFunction): it sets the COLOR of the root instance of the configuration CONFIG to COLOR
 * and returns the color it had before.
 */
public class Z_SET_COLOR implements IUserFunction<String, HashMap<String, String>> {

    @Override
    public String execute(IConfigSessionManager sessionManager, HashMap<String, String> arguments)
            throws IpcCommandException {
        Cstic color = sessionManager.getConfig(arguments.get("CONFIG")).getRootInstance().getCstic("COLOR");
        String before = color.getValue();
        color.setValue(arguments.get("COLOR"));
        return before;
    }

    /** The arguments as the text "CONFIG=...;COLOR=...". */
    @Override
    public String execute(IConfigSessionManager sessionManager, byte[] inputDoc) throws IpcCommandException {
        HashMap<String, String> arguments = new HashMap<String, String>();
        for (String pair : new String(inputDoc, StandardCharsets.UTF_8).split(";")) {
            int equals = pair.indexOf('=');
            arguments.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
        return execute(sessionManager, arguments);
    }
}
