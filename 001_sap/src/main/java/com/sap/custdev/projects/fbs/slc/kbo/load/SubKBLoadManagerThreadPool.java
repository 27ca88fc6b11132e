package com.sap.custdev.projects.fbs.slc.kbo.load;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is responsible for asynchronously starting the load of additional knowledge
 * bases. This load happens asynchronously from the main thread.
 */
public class SubKBLoadManagerThreadPool extends AbstractSubKBLoadManager
{
	private static final ILoggingHandle logging = 
		LoggingServiceFactory.getLoggingHandle(SubKBLoadManagerThreadPool.class.getName());

	private ExecutorService executor;

	public SubKBLoadManagerThreadPool(String sessionId)
	{
		super(sessionId);
		// The cached pool starts a new thread when none is idle, so all loads of a batch can run
		// at once.
		executor = Executors.newCachedThreadPool();
	}

	@Override
	protected void runAsynchronously(Iterable<Runnable> tasks)
	{
		try
		{
			// An exception thrown inside a task is held by the discarded Future from submit. Only
			// submission failures reach this catch.
			for (Runnable task : tasks)
			{
				this.executor.submit(task);
			}
		}
		catch (RuntimeException e)
		{
			if (logging.beError()) logging.errorT(e.getMessage());
			throw e;
		}
	}
}
