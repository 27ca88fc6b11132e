package com.sap.vmc.background;

/**
 * The kinds of background job: started at a time, or started by an event.
 */
public final class JobType {

    public static final JobType TIME_JOB = new JobType(0);

    public static final JobType EVENT_JOB = new JobType(1);

    public static final String TIME_JOB_DESCRIPTION = "Time Job";

    public static final String EVENT_JOB_DESCRIPTION = "Event Job";

    private final int type;

    private JobType(int type) {
        this.type = type;
    }

    public String toString() {
        return type == 0 ? TIME_JOB_DESCRIPTION : EVENT_JOB_DESCRIPTION;
    }
}
