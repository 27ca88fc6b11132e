/*
 * Hands sub-knowledge-base load tasks to a JMS queue instead of running them in this thread. Each
 * task is stored in TaskCache, and only its integer key goes into an ObjectMessage, so the
 * Runnable itself is never marshalled; a consumer gets it back with TaskCache.take. The connection
 * is opened and closed within each call.
 */
package com.sap.custdev.projects.fbs.slc.kbo.load;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.service.factory.EJBServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;

/**
 * This class is responsible for asynchronously starting the load of additional knowledge
 * bases. This load happens asynchronously from the main thread.
 */
public class SubKBLoadManagerJMS extends AbstractSubKBLoadManager
{
    private static final ILoggingHandle logging = 
      LoggingServiceFactory.getLoggingHandle(SubKBLoadManagerJMS.class.getName());

    /**
     * These are property keys: the actual JNDI names are read from the service locator under them.
     */
    public static final String QUEUE_FACTORY_NAME = "KBLoadQueueConnFactoryJNDI";
    public static final String KB_LOAD_QUEUE_JNDI_NAME = "KBLoadQueueJNDI";

    public SubKBLoadManagerJMS(String sessionId)
    {
		super(sessionId);
    }

    @Override
    protected void runAsynchronously(Iterable<Runnable> tasks)
    {
        // Declared outside the try so the finally block can close it even when setup fails part
        // way.
        QueueConnection queueConnection = null;
        try
        {
            Context ctx = null;
            ctx = EJBServiceFactory.getEJBServiceLocator().getServerInitialContext();
            final QueueConnectionFactory queueConnectionFactory =
                                  (QueueConnectionFactory)ctx.lookup(EJBServiceFactory
                                                                     .getEJBServiceLocator()
                                                                     .getProperty(QUEUE_FACTORY_NAME));

            queueConnection = queueConnectionFactory.createQueueConnection();
            queueConnection.start();
            // Non-transacted with auto-acknowledge, so each send takes effect at once rather than
            // on a commit.
            final QueueSession queueSession =
                                  queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            final Queue theQueue =
              (Queue)ctx.lookup(EJBServiceFactory.getEJBServiceLocator().getProperty(KB_LOAD_QUEUE_JNDI_NAME));
            QueueSender sender = queueSession.createSender(theQueue);
            for (Runnable task : tasks)
            {
                ObjectMessage theMessage = queueSession.createObjectMessage();

                // The key from TaskCache.put travels as the message body; if the send then fails,
                // the task stays in the cache.
                theMessage.setObject(TaskCache.put(task));
                sender.send(theMessage);
            }

        }
        catch (Exception e)
        {
            if (logging.beError()) logging.debugT(e.getMessage());
            // Any failure, including a failed lookup, is wrapped in MissingConfigurationException;
            // messages already sent stay on the queue.
            throw new MissingConfigurationException(e);
        }
        finally 
        {
            try
            {
                // Closing the connection also closes the session and sender made from it. A close
                // failure is only logged, so it cannot replace an exception already thrown from
                // the try block.
                if (queueConnection != null) queueConnection.close();
            }
            catch (JMSException jme)
            {
                if (logging.beError()) logging.debugT("Exception occurred while closing connection : "+jme.getMessage());
            }
        }
    }
}
