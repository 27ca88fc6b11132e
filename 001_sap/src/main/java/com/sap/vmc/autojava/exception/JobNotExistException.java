package com.sap.vmc.autojava.exception;

/**
 * Thrown when a job is asked for under a name that no job has.
 */
public class JobNotExistException extends AutoJavaException {

    private static final long serialVersionUID = 1L;

    private final String jobName;

    public JobNotExistException(String jobName, String messageKey, Object argument) {
        super(messageKey, argument);
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }
}
