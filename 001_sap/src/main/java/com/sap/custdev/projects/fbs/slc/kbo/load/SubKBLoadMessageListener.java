package com.sap.custdev.projects.fbs.slc.kbo.load;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Consumes the queue that SubKBLoadManagerJMS sends to: each message holds the TaskCache key of a
 * sub-knowledge-base load task, which is taken from the cache and run. A key whose task was
 * already taken is ignored.
 */
public class SubKBLoadMessageListener implements MessageListener
{
	private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(SubKBLoadMessageListener.class.getName());

	public void onMessage(Message message)
	{
		Integer key;
		try
		{
			key = (Integer) ((ObjectMessage) message).getObject();
		}
		catch (JMSException e)
		{
			throw new MissingConfigurationException(e);
		}
		Runnable task = TaskCache.take(key);
		if (task == null)
		{
			if (logging.beDebug()) logging.debugT("No sub-KB load task for key " + key);
			return;
		}
		task.run();
	}
}
