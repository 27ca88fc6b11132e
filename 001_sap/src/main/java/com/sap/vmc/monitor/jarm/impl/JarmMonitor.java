/*
 * Records one request's components and actions and turns them into overviews for JarmRegistry.
 * Each ended component becomes a CompSingleOverview that is reported to the registry at once.
 * endRequest then condenses them, with status and top values, into a RequestOverview that the
 * registry adds to its statistics and passes on. Measuring methods are synchronized on the
 * monitor. Component calls do nothing when the monitor was created inactive, after the request
 * ended, or above the component level.
 */
package com.sap.vmc.monitor.jarm.impl;

import com.sap.vmc.monitor.jarm.ActionOverview;
import com.sap.vmc.monitor.jarm.CompSingleOverview;
import com.sap.vmc.monitor.jarm.IMonitor;
import com.sap.vmc.monitor.jarm.RequestOverview;
import com.sap.vmc.monitor.jarm.TaskOverview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The monitor of one request. It keeps the open components on a stack: a component's gross time
 * runs from its start to its end, its net time is the gross time less the gross times of the
 * components it called. Ending a component that is not the innermost open one ends the
 * components opened within it as well.
 */
public class JarmMonitor implements IMonitor {

    /** Request status: every component was ended. */
    public static final int STATUS_OK = 0;

    /** Request status: components were still open at the end of the request. */
    public static final int STATUS_COMP_NOT_CLOSED = 1;

    /** Request status: the request was ended under another name than it was started with. */
    public static final int STATUS_END_FORCED = 2;

    private final JarmRegistry registry;

    /**
     * The registry's switch at creation time; switching the registry later does not change this
     * monitor.
     */
    private final boolean active;

    private String userName;

    private final String reqName;

    private String description;

    private final long reqTS;

    /**
     * Taken from the registry at creation; components with a higher level are not measured.
     */
    private int componentLevel;

    /**
     * Set once by endRequest; from then on every measuring call returns without effect.
     */
    private boolean ended;

    private final List openComponents = new ArrayList();

    /**
     * CompSingleOverview entries in the order the components ended, so inner components come
     * before the ones that called them.
     */
    private final List endedComponents = new ArrayList();

    /**
     * childTime sums the gross times of components that ended while this one was directly below
     * them on the stack; actions holds its ActionOverview entries.
     */
    private static final class OpenComponent {
        String name;
        int level;
        long startTS;
        long childTime;
        List actions = new ArrayList();
    }

    JarmMonitor(JarmRegistry registry, boolean active, String userName, String reqName, int componentLevel) {
        this.registry = registry;
        this.active = active;
        this.userName = userName;
        this.reqName = reqName;
        this.componentLevel = componentLevel;
        this.reqTS = System.currentTimeMillis();
    }

    /**
     * With componentLevel 1, a call at level 0 or 1 is measured and one at level 2 is dropped.
     */
    private boolean measured(int compLevel) {
        return active && !ended && compLevel <= componentLevel;
    }

    public void startComponent(String compName) {
        startComponent(0, compName);
    }

    public synchronized void startComponent(int compLevel, String compName) {
        if (!measured(compLevel)) {
            return;
        }
        OpenComponent comp = new OpenComponent();
        comp.name = compName;
        comp.level = compLevel;
        comp.startTS = System.currentTimeMillis();
        openComponents.add(comp);
        registry.componentStarted(this, compName);
    }

    public void endComponent(String compName) {
        endComponent(0, compName, 0, null);
    }

    public void endComponent(String compName, int dataLength) {
        endComponent(0, compName, dataLength, null);
    }

    public void endComponent(String compName, Serializable compProps) {
        endComponent(0, compName, 0, compProps);
    }

    public void endComponent(String compName, int dataLength, Serializable compProps) {
        endComponent(0, compName, dataLength, compProps);
    }

    public void endComponent(int compLevel, String compName) {
        endComponent(compLevel, compName, 0, null);
    }

    public void endComponent(int compLevel, String compName, int dataLength) {
        endComponent(compLevel, compName, dataLength, null);
    }

    public void endComponent(int compLevel, String compName, Serializable compProps) {
        endComponent(compLevel, compName, 0, compProps);
    }

    public synchronized void endComponent(int compLevel, String compName, int dataLength, Serializable compProps) {
        if (!measured(compLevel)) {
            return;
        }
        // The innermost open component of that name is ended; a name that is not open is ignored
        // without error.
        int index = findOpen(compName);
        if (index < 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // Pops down to and including the match, all with the same end time; only the matched
        // component gets dataLength and compProps. E.g. with A, B, C open, ending A closes C, then
        // B, then A, and C and B get 0 and null.
        while (openComponents.size() > index) {
            OpenComponent comp = (OpenComponent) openComponents.remove(openComponents.size() - 1);
            boolean isEnded = openComponents.size() == index;
            close(comp, now, isEnded ? dataLength : 0, isEnded ? compProps : null);
        }
    }

    private int findOpen(String compName) {
        for (int i = openComponents.size() - 1; i >= 0; i--) {
            if (((OpenComponent) openComponents.get(i)).name.equals(compName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must run after comp was removed from the stack, so the new top is its caller and gets its
     * gross time as child time. E.g. A starts at 0, B at 10, B ends at 40 (gross 30, A.childTime
     * 30), A ends at 100: gross 100, net 70.
     */
    private void close(OpenComponent comp, long now, int dataLength, Serializable compProps) {
        long gross = now - comp.startTS;
        if (!openComponents.isEmpty()) {
            ((OpenComponent) openComponents.get(openComponents.size() - 1)).childTime += gross;
        }
        CompSingleOverview overview = new CompSingleOverview();
        overview.compName = comp.name;
        overview.compDescr = registry.getCompDescription(comp.name);
        overview.level = comp.level;
        overview.compStartTS = comp.startTS;
        overview.compGrossTime = gross;
        overview.compNetTime = gross - comp.childTime;
        overview.compOutData = dataLength;
        overview.compProps = compProps;
        overview.actionOverview = (ActionOverview[]) comp.actions.toArray(new ActionOverview[comp.actions.size()]);
        endedComponents.add(overview);
        // Called while this monitor's lock is held, and componentEnded locks the registry, so the
        // locks are taken monitor first, registry second.
        registry.componentEnded(this, overview);
    }

    public void compAction(String compName, String action) {
        compAction(0, compName, action);
    }

    public synchronized void compAction(int compLevel, String compName, String action) {
        if (!measured(compLevel)) {
            return;
        }
        // The action goes to the innermost open component of that name; actions for components not
        // open are dropped.
        int index = findOpen(compName);
        if (index < 0) {
            return;
        }
        ActionOverview overview = new ActionOverview();
        overview.actionText = action;
        overview.actionCompName = compName;
        overview.actionTS = System.currentTimeMillis();
        ((OpenComponent) openComponents.get(index)).actions.add(overview);
        registry.componentAction(this, compName, action);
    }

    public void endRequest(String reqName) {
        endRequest(0, reqName, 0);
    }

    public void endRequest(String reqName, int dataLength) {
        endRequest(0, reqName, dataLength);
    }

    public RequestOverview endRequest(int retOverview, String reqName) {
        return endRequest(retOverview, reqName, 0);
    }

    /**
     * Ends the request: open components are ended with it, the overview goes to the statistics and
     * the data recipients. A request ends once; later calls return null.
     */
    public synchronized RequestOverview endRequest(int retOverview, String reqName, int dataLength) {
        // Unlike the component calls, this ignores the component level; a second call returns
        // null.
        if (!active || ended) {
            return null;
        }
        long now = System.currentTimeMillis();
        int status = STATUS_OK;
        if (!openComponents.isEmpty()) {
            status = STATUS_COMP_NOT_CLOSED;
            // Components still open are closed innermost first at the request end time, with no
            // data or properties.
            while (!openComponents.isEmpty()) {
                close((OpenComponent) openComponents.remove(openComponents.size() - 1), now, 0, null);
            }
        }
        // Checked after the open components, so a differing name overrides STATUS_COMP_NOT_CLOSED;
        // a null name counts as matching.
        if (reqName != null && !reqName.equals(this.reqName)) {
            status = STATUS_END_FORCED;
        }
        ended = true;

        RequestOverview overview = new RequestOverview();
        overview.userName = userName;
        overview.reqName = this.reqName;
        overview.reqDescr = description;
        overview.reqStatus = status;
        overview.reqTS = reqTS;
        overview.reqTime = now - reqTS;
        overview.reqOutData = dataLength;
        // Counts all ended components, including those closed by this request end.
        overview.reqComp = endedComponents.size();
        overview.reqCompLevel = componentLevel;
        // Only a strictly greater value replaces the current one, so on ties the component that
        // ended first wins; with no components both names stay null.
        for (int i = 0; i < endedComponents.size(); i++) {
            CompSingleOverview comp = (CompSingleOverview) endedComponents.get(i);
            if (overview.compNetTimeName == null || comp.compNetTime > overview.compNetTime) {
                overview.compNetTimeName = comp.compName;
                overview.compNetTime = comp.compNetTime;
            }
            if (overview.compOutDataName == null || comp.compOutData > overview.compOutData) {
                overview.compOutDataName = comp.compName;
                overview.compOutData = comp.compOutData;
            }
        }
        TaskOverview task = new TaskOverview();
        task.taskName = this.reqName;
        task.taskStatus = status;
        task.taskTS = reqTS;
        task.taskTime = overview.reqTime;
        task.taskOutData = dataLength;
        task.compOverview = (CompSingleOverview[]) endedComponents.toArray(new CompSingleOverview[endedComponents.size()]);
        // The request is reported as a single task with its own name, status, start and time.
        overview.taskOverview = new TaskOverview[] { task };

        // The registry notifies data recipients inside this call while the monitor lock is still
        // held.
        registry.requestEnded(this, overview);
        // With retOverview 0 the caller gets null, though the overview was still built and
        // reported.
        return retOverview != 0 ? overview : null;
    }

    /**
     * Turns false once the request ended, while getMonitorSwitch keeps the value from creation.
     */
    public boolean isJarmActiveForRequest() {
        return active && !ended;
    }

    public boolean getMonitorSwitch() {
        return active;
    }

    public boolean getTraceSwitch() {
        return active && registry.isTraceOn(userName, reqName);
    }

    public int getComponentLevel() {
        return componentLevel;
    }

    public String getUser() {
        return userName;
    }

    public String getReqName() {
        return reqName;
    }

    public long getReqTS() {
        return reqTS;
    }

    String getDescription() {
        return description;
    }

    String getCurrentComponent() {
        synchronized (this) {
            return openComponents.isEmpty() ? null : ((OpenComponent) openComponents.get(openComponents.size() - 1)).name;
        }
    }

    /**
     * Falls back to the request start when no component is open, so the component time shown then
     * equals the request time.
     */
    long getCurrentComponentTS() {
        synchronized (this) {
            return openComponents.isEmpty() ? reqTS : ((OpenComponent) openComponents.get(openComponents.size() - 1)).startTS;
        }
    }

    /**
     * The user set last before endRequest goes into the overview and the user statistics.
     */
    public void setUser(String userName) {
        this.userName = userName;
    }

    public void setDescription(String descr) {
        this.description = descr;
    }

    /**
     * Applies to later component calls only; components already open stay open.
     */
    public void setComponentLevel(int compLevel) {
        this.componentLevel = compLevel;
    }
}
