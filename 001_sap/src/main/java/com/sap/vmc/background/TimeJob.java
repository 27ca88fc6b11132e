package com.sap.vmc.background;

import com.sap.vmc.background.exception.BackgroundException;

import java.util.Date;

/**
 * A background job that is started at a time, once or again after each interval.
 */
public interface TimeJob extends Job {

	public void submit(Date start_time) throws BackgroundException;

	public void submit(Date start_time, JobInterval interval) throws BackgroundException;
}
