package com.sap.vmc.background.impl;

import com.sap.vmc.background.Job;
import com.sap.vmc.background.JobStep;
import com.sap.vmc.background.JobStepInfo;
import com.sap.vmc.background.exception.BackgroundException;
import com.sap.vmc.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A background job of the job scheduling of one connection: its steps, run in the order they were
 * added, each by a new instance of its JobStep class with the step's properties. Closing the job
 * fixes its steps; deleting it takes it out of the scheduling.
 */
abstract class JobImpl implements Job
{
	/** One step: the JobStep class and its properties. */
	static final class StepInfo implements JobStepInfo
	{
		private final String className;
		private final Properties props;

		StepInfo(String className, Properties props)
		{
			if (className.length() > MAX_CLASS_NAME_LENGTH) {
				throw new IllegalArgumentException("The class name is longer than " + MAX_CLASS_NAME_LENGTH + ": " + className);
			}
			this.className = className;
			this.props = props == null ? new Properties() : props;
		}

		public String getClassName()
		{
			return className;
		}

		public Properties getProperties()
		{
			return props;
		}
	}

	private final String name;
	private final String id = Utility.generateGuid();
	private final List steps = new ArrayList();
	protected final JobScheduler scheduler;
	private boolean closed;
	private boolean deleted;

	JobImpl(String name, JobScheduler scheduler)
	{
		this.name = name;
		this.scheduler = scheduler;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public synchronized void addJobStep(JobStepInfo job_step_info)
	{
		if (closed) {
			throw new IllegalStateException("The job " + this + " is closed");
		}
		steps.add(new StepInfo(job_step_info.getClassName(), job_step_info.getProperties()));
	}

	public void addJobStep(String class_name)
	{
		addJobStep(new StepInfo(class_name, null));
	}

	public void addJobStep(Class class_name)
	{
		addJobStep(new StepInfo(class_name.getName(), null));
	}

	public void addJobStep(String class_name, Properties props)
	{
		addJobStep(new StepInfo(class_name, props));
	}

	public void addJobStep(Class class_name, Properties props)
	{
		addJobStep(new StepInfo(class_name.getName(), props));
	}

	/** The steps (JobStepInfo) in the order they run. */
	public synchronized Iterator getIterator()
	{
		return Collections.unmodifiableList(new ArrayList(steps)).iterator();
	}

	public synchronized void close()
	{
		closed = true;
	}

	public void delete()
	{
		synchronized (this) {
			deleted = true;
		}
		scheduler.unschedule(this);
	}

	/** @throws BackgroundException if the job was deleted */
	protected synchronized void checkNotDeleted() throws BackgroundException
	{
		if (deleted) {
			throw new BackgroundException("The job " + this + " is deleted");
		}
	}

	/**
	 * Runs the steps in their order; the first step that fails ends the run.
	 *
	 * @throws BackgroundException if a step class cannot be instantiated as JobStep, or from the
	 *             step
	 */
	void run() throws BackgroundException
	{
		for (Iterator it = getIterator(); it.hasNext();) {
			JobStepInfo info = (JobStepInfo) it.next();
			JobStep step;
			try {
				step = (JobStep) Class.forName(info.getClassName()).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new BackgroundException("The step " + info.getClassName() + " of job " + this + " cannot be created", e);
			}
			step.execute(info.getProperties());
		}
	}

	public String toString()
	{
		return name + " (" + id + ")";
	}
}
