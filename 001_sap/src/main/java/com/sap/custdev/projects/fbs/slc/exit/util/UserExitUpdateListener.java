package com.sap.custdev.projects.fbs.slc.exit.util;

import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.sql.Timestamp;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Receives the change notices that the user exit administration publishes on its topic
 * (UserExitServiceImpl.TOPIC_JNDI_NAME): the time of the change becomes the last update time in
 * the application cache, so that the user exits are loaded again.
 */
public class UserExitUpdateListener implements MessageListener {

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(UserExitUpdateListener.class.getName());

	public void onMessage(Message message) {
		try {
			Timestamp changed = (Timestamp) ((ObjectMessage) message).getObject();
			CacheHelper.updateLastUpdateTimestampInApplicationCache(changed);
			logging.debugT("User exits changed at " + changed);
		} catch (JMSException e) {
			logging.traceThrowableT(500, "The user exit change notice cannot be read", e);
		} catch (UserExitServiceException e) {
			logging.traceThrowableT(500, "The user exit change cannot be noted in the application cache", e);
		}
	}
}
