/*
 * Singleton that configures the monitoring and collects its results. getRequestMonitor creates a
 * JarmMonitor from the current switch and component level and, when switched on, records it under
 * the calling thread. The monitor calls back componentEnded and requestEnded, which fold each
 * result into component, user and request statistics and a bounded list of recent requests. The
 * query methods read those statistics under the registry lock and return filtered, sorted and
 * limited arrays, with component and user entries copied. Data recipients are asked and notified
 * outside the registry lock, on a snapshot of the list.
 */
package com.sap.vmc.monitor.jarm.impl;

import com.sap.vmc.monitor.jarm.ApplThreadOverview;
import com.sap.vmc.monitor.jarm.CompSingleOverview;
import com.sap.vmc.monitor.jarm.ComponentOverview;
import com.sap.vmc.monitor.jarm.IConfMonitorDelegate;
import com.sap.vmc.monitor.jarm.ICompProperties;
import com.sap.vmc.monitor.jarm.IJarmDataRecipient;
import com.sap.vmc.monitor.jarm.IMonitor;
import com.sap.vmc.monitor.jarm.IOverviewMonitorDelegate;
import com.sap.vmc.monitor.jarm.ITaskMonitorDelegate;
import com.sap.vmc.monitor.jarm.MonitorException;
import com.sap.vmc.monitor.jarm.RequestOverview;
import com.sap.vmc.monitor.jarm.RequestSummary;
import com.sap.vmc.monitor.jarm.UserOverview;
import com.sap.vmc.monitor.jarm.sat.impl.SatCheckHandlerDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * The monitoring of this virtual machine: its settings, the monitors of the running requests and
 * the statistics over the ended ones. Settings (see {@link #setProperties(Properties)}):
 * "monitor.switch" on or off, "component.level" and "component.trace.level" 0 (basic) to 2
 * (detail). The monitoring is off until switched on.
 */
public class JarmRegistry implements IConfMonitorDelegate, IOverviewMonitorDelegate, ITaskMonitorDelegate {

    public static final String PROPERTY_SWITCH = "monitor.switch";

    public static final String PROPERTY_COMPONENT_LEVEL = "component.level";

    public static final String PROPERTY_COMPONENT_TRACE_LEVEL = "component.trace.level";

    /** How many ended requests are kept for getTopRequests. */
    public static final int MAX_KEPT_REQUESTS = 100;

    /**
     * Created eagerly, so every caller of getInstance shares one registry.
     */
    private static final JarmRegistry INSTANCE = new JarmRegistry();

    /**
     * Read only when a monitor is created; running monitors keep their own copy.
     */
    private boolean monitorSwitch;

    private int componentLevel;

    /**
     * Validated, stored and reported by this class but not used for measuring here.
     */
    private int componentTraceLevel;

    /**
     * Looked up each time a component ends, so a new description applies to later ends only.
     */
    private final Map compDescriptions = new HashMap();

    /**
     * Component name to the ICompProperties that condenses that component's properties into its
     * running aggregate.
     */
    private final Map compProps = new HashMap();

    /**
     * Registration order without duplicates; copied before recipients are called so they run
     * outside the lock.
     */
    private final List recipients = new ArrayList();

    /**
     * Thread to the monitor of its latest request; a new request on the same thread replaces the
     * entry.
     */
    private final Map runningRequests = new HashMap();

    /**
     * Start of the first request seen on each thread, kept across requests and not cleared by
     * resetMonitorData; weak keys let threads that are gone drop out.
     */
    private final Map threadFirstTS = new WeakHashMap();

    /**
     * Newest first, at most MAX_KEPT_REQUESTS entries.
     */
    private final LinkedList endedRequests = new LinkedList();

    private final Map componentStats = new HashMap();

    /**
     * Keyed by user name, with a null name stored under the empty string.
     */
    private final Map userStats = new HashMap();

    /**
     * Replaced by a fresh one on a request reset rather than cleared.
     */
    private RequestSummary summary;

    private long resetCompTS;

    private long resetUserTS;

    /**
     * The request, component and user reset times all start at construction.
     */
    private JarmRegistry() {
        long now = System.currentTimeMillis();
        summary = newSummary(now);
        resetCompTS = now;
        resetUserTS = now;
    }

    public static JarmRegistry getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------- task monitor

    public IMonitor getRequestMonitor(String userName, String reqName) {
        JarmMonitor monitor;
        // Switch and level are read together under the lock; with the switch off the monitor is
        // still returned but never recorded, so it does not appear in getApplThreads.
        synchronized (this) {
            monitor = new JarmMonitor(this, monitorSwitch, userName, reqName, componentLevel);
            if (monitorSwitch) {
                Thread thread = Thread.currentThread();
                runningRequests.put(thread, monitor);
                // Only the first request on a thread sets its time, so sumTaskTime in
                // getApplThreads is the time since that thread's first monitored request.
                if (!threadFirstTS.containsKey(thread)) {
                    threadFirstTS.put(thread, new Long(monitor.getReqTS()));
                }
            }
        }
        return monitor;
    }

    synchronized String getCompDescription(String compName) {
        return (String) compDescriptions.get(compName);
    }

    void componentStarted(JarmMonitor monitor, String compName) {
    }

    void componentAction(JarmMonitor monitor, String compName, String action) {
    }

    /**
     * Folds one component end into the statistics of its name. Averages use integer division over
     * all ends since the component reset, e.g. gross times 10, 15 and 20 give 45 / 3 = 15.
     */
    synchronized void componentEnded(JarmMonitor monitor, CompSingleOverview comp) {
        ComponentOverview stat = (ComponentOverview) componentStats.get(comp.compName);
        if (stat == null) {
            stat = new ComponentOverview();
            stat.compName = comp.compName;
            componentStats.put(comp.compName, stat);
        }
        // The stored description is the one of the latest end.
        stat.compDescr = comp.compDescr;
        stat.compAccNr++;
        stat.compAccGrossTimeFilled = true;
        stat.compAccNetTimeFilled = true;
        stat.compAccGrossTime += comp.compGrossTime;
        stat.compAccNetTime += comp.compNetTime;
        stat.compAvgGrossTime = stat.compAccGrossTime / stat.compAccNr;
        stat.compAvgNetTime = stat.compAccNetTime / stat.compAccNr;
        // Marks that at least one end since the reset reported nonzero output data.
        if (comp.compOutData != 0) {
            stat.compAccOutDataFilled = true;
        }
        stat.compAccOutData += comp.compOutData;
        stat.compAvgOutData = stat.compAccOutData / stat.compAccNr;
        ICompProperties props = (ICompProperties) compProps.get(comp.compName);
        // Condensed only when an ICompProperties is registered for the name and this end has
        // properties, so compAccPropsNr can be lower than compAccNr.
        if (props != null && comp.compProps != null) {
            stat.compAccProps = props.condenseData(comp.compProps, stat.compAccProps);
            stat.compAccPropsNr++;
        }
    }

    /**
     * Adds the ended request to the statistics and hands its overview to each data recipient that
     * wants it.
     */
    void requestEnded(JarmMonitor monitor, RequestOverview overview) {
        List told;
        synchronized (this) {
            Thread thread = Thread.currentThread();
            // Removed only while the entry still belongs to this monitor, since a newer request on
            // the same thread may have replaced it; a request ended on another thread leaves its
            // entry in place.
            if (runningRequests.get(thread) == monitor) {
                runningRequests.remove(thread);
            }
            // With the newest first, the 101st entry is the oldest and is the one dropped.
            endedRequests.addFirst(overview);
            while (endedRequests.size() > MAX_KEPT_REQUESTS) {
                endedRequests.removeLast();
            }
            RequestSummary s = summary;
            // reqAccNr is 0 only for the first request after a reset, which sets the first time.
            if (s.reqAccNr == 0) {
                s.reqFirstTS = overview.reqTS;
            }
            s.reqAccNr++;
            s.reqAccTime += overview.reqTime;
            s.reqAvgTime = s.reqAccTime / s.reqAccNr;
            if (overview.reqOutData != 0) {
                s.reqAccOutDataFilled = true;
            }
            s.reqAccOutData += overview.reqOutData;
            s.reqAvgOutData = s.reqAccOutData / s.reqAccNr;
            // Any status other than the two named ones counts as end forced.
            if (overview.reqStatus == JarmMonitor.STATUS_OK) {
                s.reqAccStatusOk++;
            } else if (overview.reqStatus == JarmMonitor.STATUS_COMP_NOT_CLOSED) {
                s.reqAccStatusCompNotClosed++;
            } else {
                s.reqAccStatusEndForced++;
            }
            // Levels below 0 count as basic and levels above 1 as detail.
            if (overview.reqCompLevel <= 0) {
                s.reqCompLevelBasic++;
            } else if (overview.reqCompLevel == 1) {
                s.reqCompLevelMedium++;
            } else {
                s.reqCompLevelDetail++;
            }
            s.reqAccComp += overview.reqComp;
            s.reqAvgComp = s.reqAccComp / s.reqAccNr;
            // A null user is counted under the empty name, both here and in getTopUsers.
            String user = overview.userName == null ? "" : overview.userName;
            UserOverview u = (UserOverview) userStats.get(user);
            if (u == null) {
                u = new UserOverview();
                u.userName = user;
                u.userFirstTS = overview.reqTS;
                userStats.put(user, u);
            }
            u.userLastTS = overview.reqTS;
            u.userAccNr++;
            u.userAccTime += overview.reqTime;
            u.userAvgTime = u.userAccTime / u.userAccNr;
            // The number of distinct users since the last user reset.
            s.reqAccUserNr = userStats.size();
            told = new ArrayList(recipients);
        }
        // Recipients run without the registry lock, so they may call back into it; the ending
        // monitor's own lock is still held.
        for (Iterator it = told.iterator(); it.hasNext();) {
            IJarmDataRecipient recipient = (IJarmDataRecipient) it.next();
            // A recipient whose getDoCheck is false gets every request; otherwise only those its
            // isTraceOn accepts by user, name, time and output data.
            if (!recipient.getDoCheck()
                    || recipient.isTraceOn(overview.userName, overview.reqName, overview.reqTime, overview.reqOutData)) {
                recipient.notifyAtRequestEnd(overview);
            }
        }
    }

    /**
     * Whether the request is to be traced: a data recipient forces it or asks for it, or a
     * registered check says so.
     */
    boolean isTraceOn(String userName, String reqName) {
        // The first recipient that forces or asks for tracing decides; SatCheckHandlerDelegate is
        // asked only when none does.
        List asked;
        synchronized (this) {
            asked = new ArrayList(recipients);
        }
        for (Iterator it = asked.iterator(); it.hasNext();) {
            IJarmDataRecipient recipient = (IJarmDataRecipient) it.next();
            if (recipient.getForceTrace() || recipient.isTraceOn(userName, reqName)) {
                return true;
            }
        }
        return SatCheckHandlerDelegate.getInstance().isTraceOn(userName, reqName);
    }

    // ---------------------------------------------------------- configuration

    public synchronized void setMonitorOn() {
        monitorSwitch = true;
    }

    public synchronized void setMonitorOff() {
        monitorSwitch = false;
    }

    public synchronized boolean getMonitorSwitch() {
        return monitorSwitch;
    }

    public synchronized int getComponentLevel() {
        return componentLevel;
    }

    public synchronized int getComponentTraceLevel() {
        return componentTraceLevel;
    }

    public synchronized Properties getProperties() {
        Properties props = new Properties();
        props.setProperty(PROPERTY_SWITCH, monitorSwitch ? "on" : "off");
        props.setProperty(PROPERTY_COMPONENT_LEVEL, String.valueOf(componentLevel));
        props.setProperty(PROPERTY_COMPONENT_TRACE_LEVEL, String.valueOf(componentTraceLevel));
        return props;
    }

    public void setJ2eeProperties(Properties props) throws MonitorException {
        setProperties(props);
    }

    /**
     * Applies the settings given; settings not given stay as they are. Nothing is applied if one
     * of them is not valid.
     */
    public synchronized void setProperties(Properties props) throws MonitorException {
        // All values are parsed into locals first and assigned together at the end, so an invalid
        // value throws before anything has changed.
        boolean newSwitch = monitorSwitch;
        String value = props.getProperty(PROPERTY_SWITCH);
        if (value != null) {
            // Accepts on, true, off or false, trimmed and in any case.
            if ("on".equalsIgnoreCase(value.trim()) || "true".equalsIgnoreCase(value.trim())) {
                newSwitch = true;
            } else if ("off".equalsIgnoreCase(value.trim()) || "false".equalsIgnoreCase(value.trim())) {
                newSwitch = false;
            } else {
                throw new MonitorException("Not a valid " + PROPERTY_SWITCH + ": " + value);
            }
        }
        int newLevel = level(props, PROPERTY_COMPONENT_LEVEL, componentLevel);
        int newTraceLevel = level(props, PROPERTY_COMPONENT_TRACE_LEVEL, componentTraceLevel);
        monitorSwitch = newSwitch;
        componentLevel = newLevel;
        componentTraceLevel = newTraceLevel;
    }

    /**
     * Returns current when the property is absent; e.g. ' 2 ' gives 2, while '3' and 'x' throw.
     */
    private static int level(Properties props, String name, int current) throws MonitorException {
        String value = props.getProperty(name);
        if (value == null) {
            return current;
        }
        try {
            int level = Integer.parseInt(value.trim());
            if (level < 0 || level > 2) {
                throw new MonitorException("Not a valid " + name + " (0 to 2): " + value);
            }
            return level;
        } catch (NumberFormatException e) {
            throw new MonitorException("Not a valid " + name + ": " + value, e);
        }
    }

    public synchronized void setCompDescription(String compName, String compDescr) {
        compDescriptions.put(compName, compDescr);
    }

    public synchronized void setCompProps(String compName, ICompProperties propImpl) {
        compProps.put(compName, propImpl);
    }

    public synchronized boolean registerDataRecipient(IJarmDataRecipient dataRecip) {
        // Duplicates are found by equals; null and duplicates return false.
        if (dataRecip == null || recipients.contains(dataRecip)) {
            return false;
        }
        return recipients.add(dataRecip);
    }

    public synchronized boolean deRegisterDataRecipient(IJarmDataRecipient dataRecip) {
        return recipients.remove(dataRecip);
    }

    // ---------------------------------------------------------- overview

    public synchronized ApplThreadOverview[] getApplThreads() {
        // Lists requests created while switched on and not yet removed; all times are measured
        // against one now taken at the start.
        long now = System.currentTimeMillis();
        List result = new ArrayList();
        for (Iterator it = runningRequests.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Thread thread = (Thread) entry.getKey();
            JarmMonitor monitor = (JarmMonitor) entry.getValue();
            ApplThreadOverview o = new ApplThreadOverview();
            o.myThread = thread;
            o.threadName = thread.getName();
            // The thread is also a key of runningRequests, which holds it strongly, so its entry
            // here is still present.
            o.firstTaskTS = ((Long) threadFirstTS.get(thread)).longValue();
            o.sumTaskTime = now - o.firstTaskTS;
            // False when the request has ended but its entry remained, as after an end on another
            // thread.
            o.active = monitor.isJarmActiveForRequest();
            o.userName = monitor.getUser();
            o.reqName = monitor.getReqName();
            // Each request has exactly one task with the request's name and time.
            o.taskName = monitor.getReqName();
            o.compName = monitor.getCurrentComponent();
            o.reqTime = now - monitor.getReqTS();
            o.taskTime = o.reqTime;
            o.compTime = now - monitor.getCurrentComponentTS();
            result.add(o);
        }
        return (ApplThreadOverview[]) result.toArray(new ApplThreadOverview[result.size()]);
    }

    /**
     * The kept ended requests of the level and below whose names match the pattern ('*' for any
     * characters), the largest first by time (criterion 0) or output data (any other criterion).
     * With retOverview 0 the requests come without their tasks.
     */
    public synchronized RequestOverview[] getTopRequests(int retOverview, final int criterion, int level,
            String namePattern, int maxResults) {
        Pattern pattern = pattern(namePattern);
        List result = new ArrayList();
        for (Iterator it = endedRequests.iterator(); it.hasNext();) {
            RequestOverview o = (RequestOverview) it.next();
            // Requests measured at a component level above level are left out; a null request name
            // is matched as the empty string.
            if (o.reqCompLevel <= level && pattern.matcher(o.reqName == null ? "" : o.reqName).matches()) {
                result.add(o);
            }
        }
        // Descending by the chosen key; the sort is stable, so equal keys keep the newest-first
        // order.
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                RequestOverview x = (RequestOverview) a;
                RequestOverview y = (RequestOverview) b;
                long kx = criterion == 0 ? x.reqTime : x.reqOutData;
                long ky = criterion == 0 ? y.reqTime : y.reqOutData;
                return ky < kx ? -1 : (ky == kx ? 0 : 1);
            }
        });
        List top = limit(result, maxResults);
        RequestOverview[] array = new RequestOverview[top.size()];
        for (int i = 0; i < array.length; i++) {
            RequestOverview o = (RequestOverview) top.get(i);
            // With retOverview 0 each result is a shallow copy without tasks, so the stored
            // overview keeps them; otherwise the stored objects themselves are returned.
            if (retOverview == 0) {
                RequestOverview copy = copy(o);
                copy.taskOverview = null;
                o = copy;
            }
            array[i] = o;
        }
        return array;
    }

    private static RequestOverview copy(RequestOverview o) {
        RequestOverview c = new RequestOverview();
        c.userName = o.userName;
        c.reqName = o.reqName;
        c.reqDescr = o.reqDescr;
        c.reqStatus = o.reqStatus;
        c.reqTS = o.reqTS;
        c.reqTime = o.reqTime;
        c.reqOutData = o.reqOutData;
        c.reqComp = o.reqComp;
        c.reqCompLevel = o.reqCompLevel;
        c.compNetTimeName = o.compNetTimeName;
        c.compNetTime = o.compNetTime;
        c.compOutDataName = o.compOutDataName;
        c.compOutData = o.compOutData;
        c.taskOverview = o.taskOverview;
        return c;
    }

    public synchronized RequestSummary getSummaryOfRequests(int level) {
        RequestSummary s = summary;
        // Returns a copy carrying the same reset time, with reqPerSec and the component and user
        // reset times filled in.
        RequestSummary c = newSummary(s.resetReqTS);
        c.reqFirstTS = s.reqFirstTS;
        c.reqAccNr = s.reqAccNr;
        c.reqAccTime = s.reqAccTime;
        c.reqAvgTime = s.reqAvgTime;
        // Whole seconds since the request reset, e.g. 50 requests over 20 500 ms give 20 s and 2.5
        // per second; within the first second the raw count is used.
        long seconds = (System.currentTimeMillis() - s.resetReqTS) / 1000;
        c.reqPerSec = seconds > 0 ? (double) s.reqAccNr / seconds : s.reqAccNr;
        c.reqAccOutDataFilled = s.reqAccOutDataFilled;
        c.reqAccOutData = s.reqAccOutData;
        c.reqAvgOutData = s.reqAvgOutData;
        c.reqAccStatusOk = s.reqAccStatusOk;
        c.reqAccStatusCompNotClosed = s.reqAccStatusCompNotClosed;
        c.reqAccStatusEndForced = s.reqAccStatusEndForced;
        c.reqCompLevelBasic = s.reqCompLevelBasic;
        // Medium and detail counts appear only when level reaches 1 or 2 respectively.
        c.reqCompLevelMedium = level >= 1 ? s.reqCompLevelMedium : 0;
        c.reqCompLevelDetail = level >= 2 ? s.reqCompLevelDetail : 0;
        c.reqAccComp = s.reqAccComp;
        c.reqAvgComp = s.reqAvgComp;
        c.reqAccUserNr = s.reqAccUserNr;
        c.resetCompTS = resetCompTS;
        c.resetUserTS = resetUserTS;
        return c;
    }

    /**
     * The components whose names match the pattern, the largest first by net time (criterion 0),
     * output data (1) or number of calls (any other criterion).
     */
    public synchronized ComponentOverview[] getTopComponents(final int criterion, int level, String namePattern,
            int maxResults) {
        List result = matchingComponents(namePattern);
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                long kx = key((ComponentOverview) a);
                long ky = key((ComponentOverview) b);
                // Compares without subtraction, so large long values cannot overflow the int
                // result.
                return ky < kx ? -1 : (ky == kx ? 0 : 1);
            }

            private long key(ComponentOverview o) {
                return criterion == 0 ? o.compAccNetTime : (criterion == 1 ? o.compAccOutData : o.compAccNr);
            }
        });
        List top = limit(result, maxResults);
        return (ComponentOverview[]) top.toArray(new ComponentOverview[top.size()]);
    }

    /** The components whose names match the pattern, by name. */
    public synchronized ComponentOverview[] getComponents(int level, String namePattern, int maxResults) {
        List result = matchingComponents(namePattern);
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return ((ComponentOverview) a).compName.compareTo(((ComponentOverview) b).compName);
            }
        });
        List top = limit(result, maxResults);
        return (ComponentOverview[]) top.toArray(new ComponentOverview[top.size()]);
    }

    /**
     * Copies each match, so sorting and limiting never touch the stored statistics and callers
     * cannot change them.
     */
    private List matchingComponents(String namePattern) {
        Pattern pattern = pattern(namePattern);
        List result = new ArrayList();
        for (Iterator it = componentStats.values().iterator(); it.hasNext();) {
            ComponentOverview o = (ComponentOverview) it.next();
            if (pattern.matcher(o.compName).matches()) {
                result.add(copy(o));
            }
        }
        return result;
    }

    /**
     * The users whose names match the pattern, the largest first by accumulated time (topKey 0),
     * number of requests (1) or last request (any other key).
     */
    public synchronized UserOverview[] getTopUsers(final int topKey, String userPattern, int maxResults) {
        Pattern pattern = pattern(userPattern);
        List result = new ArrayList();
        for (Iterator it = userStats.values().iterator(); it.hasNext();) {
            UserOverview o = (UserOverview) it.next();
            if (pattern.matcher(o.userName).matches()) {
                result.add(copy(o));
            }
        }
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                long kx = key((UserOverview) a);
                long ky = key((UserOverview) b);
                return ky < kx ? -1 : (ky == kx ? 0 : 1);
            }

            private long key(UserOverview o) {
                return topKey == 0 ? o.userAccTime : (topKey == 1 ? o.userAccNr : o.userLastTS);
            }
        });
        List top = limit(result, maxResults);
        return (UserOverview[]) top.toArray(new UserOverview[top.size()]);
    }

    /**
     * Criterion 0 resets the requests, 1 the components, 2 the users, and any other value all
     * three; e.g. 1 clears only componentStats and resetCompTS.
     */
    public synchronized void resetMonitorData(int criterion) {
        long now = System.currentTimeMillis();
        if (criterion != 1 && criterion != 2) {
            endedRequests.clear();
            // The new summary carries now as its reset time and reqAccNr 0, so the next request
            // sets reqFirstTS again.
            summary = newSummary(now);
        }
        if (criterion != 0 && criterion != 2) {
            componentStats.clear();
            resetCompTS = now;
        }
        if (criterion != 0 && criterion != 1) {
            userStats.clear();
            resetUserTS = now;
            // Keeps the summary's user count in line with the emptied userStats; it grows again as
            // requests end.
            summary.reqAccUserNr = 0;
        }
    }

    private static ComponentOverview copy(ComponentOverview o) {
        ComponentOverview c = new ComponentOverview();
        c.compName = o.compName;
        c.compDescr = o.compDescr;
        c.compAccNr = o.compAccNr;
        c.compAccGrossTimeFilled = o.compAccGrossTimeFilled;
        c.compAccNetTimeFilled = o.compAccNetTimeFilled;
        c.compAccGrossTime = o.compAccGrossTime;
        c.compAccNetTime = o.compAccNetTime;
        c.compAvgGrossTime = o.compAvgGrossTime;
        c.compAvgNetTime = o.compAvgNetTime;
        c.compAccOutDataFilled = o.compAccOutDataFilled;
        c.compAccOutData = o.compAccOutData;
        c.compAvgOutData = o.compAvgOutData;
        c.compAccProps = o.compAccProps;
        c.compAccPropsNr = o.compAccPropsNr;
        return c;
    }

    private static UserOverview copy(UserOverview o) {
        UserOverview c = new UserOverview();
        c.userName = o.userName;
        c.userFirstTS = o.userFirstTS;
        c.userLastTS = o.userLastTS;
        c.userAccNr = o.userAccNr;
        c.userAccTime = o.userAccTime;
        c.userAvgTime = o.userAvgTime;
        return c;
    }

    /**
     * Only resetReqTS is set; all counters start at zero.
     */
    private static RequestSummary newSummary(long resetTS) {
        RequestSummary s = new RequestSummary();
        s.resetReqTS = resetTS;
        return s;
    }

    /** The pattern with '*' for any characters; null or empty matches everything. */
    private static Pattern pattern(String namePattern) {
        // Null or empty matches everything, across line breaks too.
        if (namePattern == null || namePattern.length() == 0) {
            return Pattern.compile(".*", Pattern.DOTALL);
        }
        StringBuffer regex = new StringBuffer();
        // The -1 limit keeps empty parts, so a leading or trailing '*' still becomes '.*'.
        String[] parts = namePattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            // Each literal part is quoted, so regex characters in names match themselves; e.g.
            // 'a*b.c' matches a, any characters, then b.c exactly, over the whole name.
            regex.append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static List limit(List list, int maxResults) {
        // maxResults 0 or below means no limit; the first maxResults of the sorted list are copied
        // into a new list.
        return maxResults > 0 && list.size() > maxResults ? new ArrayList(list.subList(0, maxResults)) : list;
    }
}
