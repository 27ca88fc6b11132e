package com.sap.vmc.monitor.jarm;

/**
 * The statistics collected over the ended requests. Criteria: 0 by time, 1 by output data,
 * 2 by number of calls. The argument level asks for the components of that level and below.
 */
public interface IOverviewMonitorDelegate {

    ApplThreadOverview[] getApplThreads();

    RequestOverview[] getTopRequests(int retOverview, int criterion, int level, String namePattern, int maxResults);

    RequestSummary getSummaryOfRequests(int level);

    ComponentOverview[] getTopComponents(int criterion, int level, String namePattern, int maxResults);

    ComponentOverview[] getComponents(int level, String namePattern, int maxResults);

    UserOverview[] getTopUsers(int topKey, String userPattern, int maxResults);

    /**
     * Resets the statistics: 0 the requests, 1 the components, 2 the users, any other value all.
     */
    void resetMonitorData(int criterion);
}
