package com.sap.vmc.autojava.exception;

/**
 * Thrown when a job is added under a name that another job has.
 */
public class JobAlreadyExistsException extends AutoJavaException {

    private static final long serialVersionUID = 1L;

    private final String jobName;

    public JobAlreadyExistsException(String jobName, String messageKey, Object argument) {
        super(messageKey, argument);
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }
}
