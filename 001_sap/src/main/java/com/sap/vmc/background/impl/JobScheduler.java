package com.sap.vmc.background.impl;

import com.sap.vmc.autojava.exception.AutoJavaException;
import com.sap.vmc.autojava.impl.store.JobStore;
import com.sap.vmc.autojava.impl.store.JobStoreFactory;
import com.sap.vmc.background.JobInterval;
import com.sap.vmc.background.exception.BackgroundException;
import com.sap.vmc.logging.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the job scheduling of the backend system that runs the background jobs, which can't
 * be had here: it runs the steps of the jobs in this process, one scheduling per set of connection
 * properties. A submitted time job is kept in the job store of com.sap.vmc.autojava (on the
 * sharing domain) under its id with its start date, and runs on the scheduling's timer thread when
 * due; a periodic one is then kept with its next start date, any other leaves the store. An event
 * job runs once, when its event is raised with its parameter (with any parameter if it was
 * submitted without one): in the raising thread if it was submitted to wait for completion, else
 * on the timer thread.
 */
final class JobScheduler
{
	private static final Location loc = Location.getLocation(JobScheduler.class);

	private static final Map schedulers = new HashMap();

	/** An event job waiting for its event. */
	private static final class EventSubmission
	{
		final JobImpl job;
		final String eventId;
		final String param;
		final boolean wait;

		EventSubmission(JobImpl job, String eventId, String param, boolean wait)
		{
			this.job = job;
			this.eventId = eventId;
			this.param = param;
			this.wait = wait;
		}
	}

	private final Timer timer = new Timer("Background jobs", true);

	/** The submitted time jobs by id, and their intervals (none for a job that runs once). */
	private final Map timeJobs = new HashMap();
	private final Map intervals = new HashMap();

	/** The submitted event jobs, in the order of submission. */
	private final List eventJobs = new ArrayList();

	private JobScheduler()
	{
	}

	/** The scheduling of the connection. */
	static synchronized JobScheduler get(Properties connection)
	{
		Properties key = new Properties();
		key.putAll(connection);
		JobScheduler scheduler = (JobScheduler) schedulers.get(key);
		if (scheduler == null) {
			scheduler = new JobScheduler();
			schedulers.put(key, scheduler);
		}
		return scheduler;
	}

	/**
	 * Runs the job at the start time (at once for none), then after each interval if one is given.
	 *
	 * @throws BackgroundException if the job is submitted already
	 */
	void schedule(JobImpl job, Date start, JobInterval interval) throws BackgroundException
	{
		try {
			JobStoreFactory.get().addJob(new com.sap.vmc.autojava.Job(job.getId(), start));
		} catch (AutoJavaException e) {
			throw new BackgroundException("The job " + job + " cannot be submitted", e);
		}
		synchronized (this) {
			timeJobs.put(job.getId(), job);
			intervals.put(job.getId(), interval);
		}
		timer.schedule(dueJobs(), start == null ? new Date() : start);
	}

	/** Runs the job once when the event is raised with the parameter (any parameter for null). */
	synchronized void schedule(JobImpl job, String eventId, String param, boolean wait)
	{
		eventJobs.add(new EventSubmission(job, eventId, param, wait));
	}

	/**
	 * Starts the event jobs waiting for the event with this parameter.
	 *
	 * @throws BackgroundException if a job run in this thread fails (after all jobs are started)
	 */
	void raise(String eventId, String param) throws BackgroundException
	{
		List raised = new ArrayList();
		synchronized (this) {
			for (Iterator it = eventJobs.iterator(); it.hasNext();) {
				EventSubmission submission = (EventSubmission) it.next();
				if (submission.eventId.equals(eventId) && (submission.param == null || submission.param.equals(param))) {
					raised.add(submission);
					it.remove();
				}
			}
		}
		BackgroundException failure = null;
		RuntimeException unchecked = null;
		for (Iterator it = raised.iterator(); it.hasNext();) {
			final EventSubmission submission = (EventSubmission) it.next();
			if (submission.wait) {
				try {
					submission.job.run();
				} catch (BackgroundException e) {
					failure = failure == null ? e : failure;
				} catch (RuntimeException e) {
					unchecked = unchecked == null ? e : unchecked;
				}
			} else {
				timer.schedule(new TimerTask() {
					public void run()
					{
						runLogged(submission.job);
					}
				}, 0);
			}
		}
		if (failure != null) {
			throw failure;
		}
		if (unchecked != null) {
			throw unchecked;
		}
	}

	/** Takes the job out of the scheduling: out of the job store and away from its events. */
	void unschedule(JobImpl job)
	{
		boolean stored;
		synchronized (this) {
			stored = timeJobs.remove(job.getId()) != null;
			intervals.remove(job.getId());
			for (Iterator it = eventJobs.iterator(); it.hasNext();) {
				if (((EventSubmission) it.next()).job == job) {
					it.remove();
				}
			}
		}
		if (stored) {
			JobStoreFactory.get().deleteJob(job.getId());
		}
	}

	private TimerTask dueJobs()
	{
		return new TimerTask() {
			public void run()
			{
				runDueJobs();
			}
		};
	}

	/** Runs this scheduling's time jobs of the job store that are due. */
	private void runDueJobs()
	{
		JobStore store = JobStoreFactory.get();
		for (Iterator it = store.getJobs(new Date(System.currentTimeMillis() + 1)); it.hasNext();) {
			com.sap.vmc.autojava.Job stored = (com.sap.vmc.autojava.Job) it.next();
			JobImpl job;
			JobInterval interval;
			synchronized (this) {
				job = (JobImpl) timeJobs.get(stored.getName());
				interval = (JobInterval) intervals.get(stored.getName());
				if (job != null && interval == null) {
					timeJobs.remove(stored.getName());
				}
			}
			if (job == null) {
				continue;
			}
			if (interval == null) {
				store.deleteJob(stored.getName());
			} else {
				stored.setStartDate(next(stored.getStartDate(), interval));
				try {
					store.updateJob(stored);
					timer.schedule(dueJobs(), stored.getStartDate());
				} catch (AutoJavaException e) {
					// deleted meanwhile: this run is its last
				}
			}
			runLogged(job);
		}
	}

	private static Date next(Date start, JobInterval interval)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start == null ? new Date() : start);
		if (interval == JobInterval.MONTHLY) {
			calendar.add(Calendar.MONTH, 1);
		} else if (interval == JobInterval.WEEKLY) {
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
		} else if (interval == JobInterval.DAILY) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} else {
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		return calendar.getTime();
	}

	/** Runs the job on the timer thread, which a failing job must not stop. */
	private static void runLogged(JobImpl job)
	{
		try {
			job.run();
		} catch (Exception e) {
			loc.traceThrowableT(500, "The background job " + job + " failed", e);
		}
	}
}
