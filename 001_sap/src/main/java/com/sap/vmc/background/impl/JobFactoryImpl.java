/*
 * Creates time and event jobs bound to the scheduler that equal connection properties share. It
 * checks the lengths of names, event ids and parameters before handing work to that scheduler.
 * Each submit first refuses a deleted job, then registers the job with the scheduler, which runs
 * its steps later.
 */
package com.sap.vmc.background.impl;

import com.sap.vmc.background.EventJob;
import com.sap.vmc.background.Job;
import com.sap.vmc.background.JobFactory;
import com.sap.vmc.background.JobInterval;
import com.sap.vmc.background.JobType;
import com.sap.vmc.background.TimeJob;
import com.sap.vmc.background.exception.BackgroundException;

import java.util.Date;
import java.util.Properties;

/**
 * Creates the jobs of the job scheduling that the connection properties name.
 */
public class JobFactoryImpl extends JobFactory
{
	private final JobScheduler scheduler;

	public JobFactoryImpl(Properties props)
	{
		// Equal property sets yield the same scheduler, so jobs from separate factories on one
		// connection share its store entries and events.
		scheduler = JobScheduler.get(props);
	}

	public Job get(final JobType job_type, final String job_name)
	{
		// Any type other than TIME_JOB, null included, yields an event job.
		return job_type == JobType.TIME_JOB ? (Job) getTimeJob(job_name) : getEventJob(job_name);
	}

	public TimeJob getTimeJob(final String job_name)
	{
		checkName(job_name);
		return new TimeJobImpl(job_name, scheduler);
	}

	public EventJob getEventJob(final String job_name)
	{
		checkName(job_name);
		return new EventJobImpl(job_name, scheduler);
	}

	private static void checkName(String job_name)
	{
		// A null name throws NullPointerException here, and no job is created for a name that is
		// too long.
		if (job_name.length() > MAX_JOB_NAME_LENGTH) {
			throw new IllegalArgumentException("The job name is longer than " + MAX_JOB_NAME_LENGTH + ": " + job_name);
		}
	}

	private static final class TimeJobImpl extends JobImpl implements TimeJob
	{
		TimeJobImpl(String name, JobScheduler scheduler)
		{
			super(name, scheduler);
		}

		public void submit(Date start_time) throws BackgroundException
		{
			// A null interval makes the job run once; after that run the scheduler deletes it from
			// the job store.
			submit(start_time, null);
		}

		public void submit(Date start_time, JobInterval interval) throws BackgroundException
		{
			checkNotDeleted();
			scheduler.schedule(this, start_time, interval);
		}
	}

	private static final class EventJobImpl extends JobImpl implements EventJob
	{
		EventJobImpl(String name, JobScheduler scheduler)
		{
			super(name, scheduler);
		}

		public void submit(String event_id) throws BackgroundException
		{
			// Without waiting, the raised job runs on the scheduler's timer thread, and a null
			// parameter matches any raised parameter.
			submit(false, event_id, null);
		}

		public void submit(boolean wait_for_completion, String event_id) throws BackgroundException
		{
			submit(wait_for_completion, event_id, null);
		}

		public void submit(String event_id, String param) throws BackgroundException
		{
			submit(false, event_id, param);
		}

		public void submit(boolean wait_for_completion, String event_id, String param) throws BackgroundException
		{
			checkNotDeleted();
			// Checked before scheduling, so nothing is registered for an overlong id or parameter.
			if (event_id.length() > MAX_EVENT_ID_LENGTH) {
				throw new BackgroundException("The event id is longer than " + MAX_EVENT_ID_LENGTH + ": " + event_id);
			}
			if (param != null && param.length() > MAX_EVENT_PARAM_LENGTH) {
				throw new BackgroundException("The event parameter is longer than " + MAX_EVENT_PARAM_LENGTH + ": " + param);
			}
			scheduler.schedule(this, event_id, param, wait_for_completion);
		}
	}
}
