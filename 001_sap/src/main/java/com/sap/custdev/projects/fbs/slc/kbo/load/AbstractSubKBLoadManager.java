package com.sap.custdev.projects.fbs.slc.kbo.load;

import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for asynchronously starting the load of additional knowledge bases.
 * This load happens asynchronously from the main thread. Separate adapters for JMS and
 * local threads are defined in subclasses. 
 */
public abstract class AbstractSubKBLoadManager
{
	private static final ILoggingHandle logging = 
		LoggingServiceFactory.getLoggingHandle(AbstractSubKBLoadManager.class.getName());

	private String sessionId;

	public AbstractSubKBLoadManager(String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * @param knowledgeBase
	 *          A knowledge base with one or more sub-knowledge bases to be loaded asynchronously
	 */
	public void loadSubKBsAsynchronously(KnowledgeBase knowledgeBase)
	{
		// Only knowledge bases backed by kb_subkb_imp have sub-KBs; others, and null, are ignored.
		// Package info is set up for this session before its descriptors are read.
		if (knowledgeBase != null)
		{
			kb kbObject = knowledgeBase.getKb();
			if (kbObject instanceof kb_subkb_imp)
			{
				kb_subkb_imp subKb = (kb_subkb_imp)kbObject;
				subKb.setupPackageInfo(sessionId);
				List<Runnable> tasks = new ArrayList<Runnable>();
				for (kb_descriptor desc : subKb.getPackageInfo().getAllDescriptors())
				{
					// Descriptors that already have an associated KB get no task.
					if (desc.getAssociatedKB() == null)
					{
						tasks.add(new KBLoadTask(desc));
					}
				}
				// The subclass is called only when at least one task exists.
				if (tasks != null && tasks.size() > 0)
				{
					runAsynchronously(tasks);
				}
			}
		}
	}

	/**
	 * Loads the KB of one descriptor. On success it recurses into that KB's own sub-KBs, so nested
	 * KBs are loaded in turn.
	 */
	private final class KBLoadTask implements Runnable
	{
		private final kb_descriptor desc;

		private KBLoadTask(kb_descriptor desc)
		{
			this.desc = desc;
		}

		public void run()
		{
			try
			{
				//ensure that only one thread tries to load the knowledge base
				synchronized(desc)
				{
					if (desc.getKBLoadStatus() != kb_descriptor.kbLoadStatus.INITIAL)
					{
						//this KB is already being loaded, no need to load it again
						return;
					}
					// The descriptor is marked STARTED before the lock is released. The load
					// itself runs outside the lock, so other threads are not blocked during it.
					desc.setKBLoadStatus(kb_descriptor.kbLoadStatus.STARTED);
				}

				KnowledgeBase myKB = KBWatchdog.getKnowledgebase(desc);
				if (myKB != null)
				{
					desc.setKBLoadStatus(kb_descriptor.kbLoadStatus.COMPLETED);
					loadSubKBsAsynchronously(myKB);
				}
				else
				{
					desc.setKBLoadStatus(kb_descriptor.kbLoadStatus.ERROR);
				}
			} 
			catch (VirtualMachineError vme)
			{
				// Not much we could do if OutOfMemoryError or StackOverflowError
				// happens. Just rethrow the Throwable.
				throw vme;
			}
			catch (ThreadDeath td)
			{
				// If the thread gets killed we should just rethrow the Throwable.
				throw td;
			}
			catch (Throwable e)
			{
				// Any other failure marks the descriptor ERROR, which keeps later tasks from
				// loading it again, and is then rethrown wrapped.
				desc.setKBLoadStatus(kb_descriptor.kbLoadStatus.ERROR);
				if (logging.beError()) logging.errorT("Caught during KB loading: " + e.getMessage());
				throw new MissingConfigurationException(e);
			}
		}
	}
	
	protected abstract void runAsynchronously(Iterable<Runnable> tasks);
}
