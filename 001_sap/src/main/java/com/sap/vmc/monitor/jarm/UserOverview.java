/*
 * Per-user counters that JarmRegistry keeps under the user name, updates at each ended request and
 * copies out for getTopUsers.
 */
package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * The statistics of a user's requests.
 */
public class UserOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;

    public long userFirstTS;

    public long userLastTS;

    public int userAccNr;

    public long userAccTime;

    public long userAvgTime;
}
