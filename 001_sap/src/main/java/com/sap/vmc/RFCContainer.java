package com.sap.vmc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.requestnotification.RequestData;
import com.sap.vmc.service.requestnotification.RequestNotificationService;
import com.sap.vmc.session.Session;
import com.sap.vmc.session.SessionData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the container that receives remote function calls and hands each one to the
 * handler registered for the function's name. It defines the contract between the container and
 * its handlers ({@link Handler}, {@link HandlerContext}, {@link Call},
 * {@link HandlerAbortException}); no connection to a calling system is opened here, the calls are
 * passed in by whoever hosts the container.
 */
public class RFCContainer {

    /**
     * The context a handler is initialized with.
     */
    public interface HandlerContext {
    }

    /**
     * One remote call: the function with its import, export and tables parameter lists, and the
     * data the caller's session keeps across calls.
     */
    public interface Call {

        JCoFunction getCallDescription();

        SessionData getGlobalSessionData();
    }

    /**
     * Serves the calls of one function. The container calls init once before the first request
     * and destroy once after the last.
     */
    public interface Handler {

        void init(HandlerContext context) throws HandlerAbortException;

        void handleRequest(Call functionCall) throws AbapException, HandlerAbortException;

        void destroy();
    }

    /**
     * Thrown by a handler that cannot go on serving; the container takes the handler out of
     * service.
     */
    public static class HandlerAbortException extends Exception {

        private static final long serialVersionUID = 1L;

        public HandlerAbortException(String message) {
            super(message);
        }

        public HandlerAbortException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    /** Told of the begin and end of each call; null when the container runs without services. */
    private final RequestNotificationService requestNotification;

    public RFCContainer() {
        this(null);
    }

    /**
     * A container that announces each call to the service "RequestNotification" of the started
     * services (none if services is null or has no such service).
     */
    public RFCContainer(ServiceLocator services) {
        ServiceInfo info = services == null ? null : services.lookup(RequestNotificationService.NAME);
        requestNotification = info == null ? null : (RequestNotificationService) services.connect(info);
    }

    /**
     * Initializes the handler and registers it for the function; a handler registered before for
     * the same function is destroyed.
     */
    public synchronized void register(String functionName, Handler handler) throws HandlerAbortException {
        handler.init(new HandlerContext() {
        });
        Handler old = handlers.put(functionName, handler);
        if (old != null) {
            old.destroy();
        }
    }

    /**
     * Destroys the handler of the function and takes it out of the container.
     */
    public synchronized void unregister(String functionName) {
        Handler handler = handlers.remove(functionName);
        if (handler != null) {
            handler.destroy();
        }
    }

    /**
     * Hands the call of the function to its handler. A handler that aborts is destroyed and
     * unregistered, and the exception goes back to the caller.
     * 
     * @throws AbapException if no handler is registered for the function, or from the handler
     */
    public void handle(final JCoFunction function, final SessionData globalSessionData)
            throws AbapException, HandlerAbortException {
        handle(function, null, globalSessionData);
    }

    /**
     * Hands the call of the function to its handler, as {@link #handle(JCoFunction, SessionData)},
     * in the caller's session; the request notification is told when the handler begins and when
     * it ends.
     */
    public void handle(final JCoFunction function, Session session, final SessionData globalSessionData)
            throws AbapException, HandlerAbortException {
        Handler handler;
        synchronized (this) {
            handler = handlers.get(function.getName());
        }
        if (handler == null) {
            throw new AbapException("FUNCTION_NOT_FOUND", "No handler for function " + function.getName());
        }
        RequestData request = new RequestData(function.getName());
        if (requestNotification != null) {
            requestNotification.beginRequest(request, session);
        }
        try {
            handler.handleRequest(new Call() {
                public JCoFunction getCallDescription() {
                    return function;
                }

                public SessionData getGlobalSessionData() {
                    return globalSessionData;
                }
            });
        } catch (HandlerAbortException e) {
            synchronized (this) {
                if (handlers.get(function.getName()) == handler) {
                    unregister(function.getName());
                }
            }
            throw e;
        } finally {
            if (requestNotification != null) {
                requestNotification.endRequest(request, session);
            }
        }
    }
}
