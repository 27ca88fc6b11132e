package com.sap.vmc.monitor.jarm.sat.impl;

import com.sap.vmc.monitor.jarm.sat.ISatCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered checks that decide whether a request is traced; a request is traced when
 * any check says so.
 */
public class SatCheckHandlerDelegate {

    private static final SatCheckHandlerDelegate INSTANCE = new SatCheckHandlerDelegate();

    private final List checks = new ArrayList();

    private SatCheckHandlerDelegate() {
    }

    public static SatCheckHandlerDelegate getInstance() {
        return INSTANCE;
    }

    /** Registers the check; false if it was registered already. */
    public synchronized boolean registerSatCheck(ISatCheck check) {
        if (check == null || checks.contains(check)) {
            return false;
        }
        return checks.add(check);
    }

    /** Takes the check out; false if it was not registered. */
    public synchronized boolean deRegisterSatCheck(ISatCheck check) {
        return checks.remove(check);
    }

    public synchronized boolean isTraceOn(String userName, String reqName) {
        for (int i = 0; i < checks.size(); i++) {
            if (((ISatCheck) checks.get(i)).isTraceOn(userName, reqName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isTraceOn(String userName, String reqName, long responseTime, int dataLength) {
        for (int i = 0; i < checks.size(); i++) {
            if (((ISatCheck) checks.get(i)).isTraceOn(userName, reqName, responseTime, dataLength)) {
                return true;
            }
        }
        return false;
    }
}
