/*
 * Wraps an IConfigSession in a dynamic proxy that forwards each interface call to the wrapped
 * session and logs it. Each call reads the session's sessionId field by reflection, found by
 * getField up the superclass chain and opened by makeAccessible, and puts it in a log prefix. The
 * call then records the method name, arguments and result. Target failures are unwrapped, logged
 * and rethrown, and the prefix is reset in a finally block.
 */
package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class ConfigSessionProxyFactory {


        /**
         * Written to the log prefix when the session id cannot be read; getSessionId also treats
         * it as not yet read and tries again on the next call.
         */
        private static String C_UNKNOWN_INST="<Unknown sessionID>";
        /**
         * Name of the field read reflectively from the wrapped session; it may be declared in any
         * superclass.
         */
        private static String C_SESSION_ID_FIELD_NAME="sessionId";

        private final static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());


        public static IConfigSession getDebugProxy(final IConfigSession cfgSession) {
            // The proxy implements only IConfigSession, so every call through the returned object,
            // including equals, hashCode and toString, goes to invoke.
            return (IConfigSession) Proxy.newProxyInstance(cfgSession.getClass().getClassLoader(),
                    new Class[] { IConfigSession.class }, new InvocationHandler() {

                // Cached per proxy; once a real id has been read, later calls reuse it without
                // reading the field again.
                private String sessionID;


                @Override
                public Object invoke(Object proxy, Method method, Object[] args)
                        throws Throwable {
                    ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());
                    StringBuffer sb = new StringBuffer();
                    sessionID = getSessionId(cfgSession);
                    String logPrifix = "[ SSC SessionID: " + sessionID + " ] ";
                    logging.setLogPrefix(logPrifix);
                    Object retObj = null;
                    try{
                        sb.append(method.getName());
                        sb.append("(");
                        // Proxy passes null args for methods without parameters, so the null check
                        // skips the loop; setLogsys("X") gives "setLogsys(X)" and getLogsys gives
                        // "getLogsys()".
                        for(int i = 0; args != null &&  i < args.length; i++){
                            if(i != 0){ sb.append(", "); }
                            sb.append(args[i]);
                        }
                        sb.append(")");
                        try {
                            retObj = method.invoke(cfgSession, args);
                        } catch (InvocationTargetException e) {

                            Throwable rootCause = e.getCause();

                            if(null != rootCause){
                                if(rootCause instanceof IpcCommandException){
                                    // Looks at most two levels under the IpcCommandException. The
                                    // message names both classes joined by ';' when both levels
                                    // exist, and one class when only the first exists. With no
                                    // cause, it falls back to the exception's own message.
                                    Throwable parentCause = rootCause != null ? rootCause.getCause():null;
                                    Throwable childCause = parentCause != null? parentCause.getCause() : null;
                                    if(parentCause != null && childCause != null) {
                                        sb.append("A parent;child exception with message ")
                                        .append(parentCause.getMessage())
                                        .append(" occured while calling SSC API [")
                                        .append(method.getName())
                                        .append("]:")
                                        .append("for Exception Hierarchy:")
                                        .append(parentCause.getClass().getName())
                                        .append(";")
                                        .append(childCause.getClass().getName());
                                    }
                                    else if (parentCause != null){
                                        sb.append("A parent exception with message ")
                                        .append(parentCause.getMessage())
                                        .append(" occured while calling SSC API [")
                                        .append(method.getName())
                                        .append("]:")
                                        .append("for Exception Hierarchy:")
                                        .append(parentCause.getClass().getName());
                                   }
                                   else {
                                       sb.append("An Exception occured while calling SSC API [" + method.getName()+ "]: ")
                                         .append(rootCause.getMessage());
                                  }
                                  logging.warningT(sb.toString());
                                }
                                else {
                                        String msg = "An Unexpected Error occured while calling SSC API [" +method.getName() + "]:" + rootCause.getMessage();
                                        logging.errorT(msg +sb.toString());
                                }
                            }
                             // Rethrows the unwrapped cause so callers see the target's own
                             // exception type rather than InvocationTargetException; a throw from
                             // this catch clause is not caught by the catch (Throwable) that
                             // follows.
                             throw rootCause;
                            }
                            catch (final Throwable cmdEx){
                              String msg = "An Unexpected Error occured while calling SSC API [" +method.getName() + "]:";
                              logging.errorT(msg +sb.toString());
                              throw cmdEx;
                            }
                            // The text of a successful call is logged only at debug level, so it
                            // leaves no entry unless debug is on.
                            if (retObj != null){
                                sb.append(" ->[SSC output data]=> ");
                            sb.append(retObj);
                            }
                            if (logging.beDebug()){
                                logging.debugT(sb.toString());
                            }
                        } finally{
                            // Runs on every exit, including the rethrows above, pairing with
                            // setLogPrefix at the start.
                            logging.reSetLogPrefix();
                        }
                        return retObj;
                }

                private String getSessionId( final IConfigSession cfgSession ){
                    // A failed read leaves the marker in sessionID, so the field lookup repeats on
                    // each call until it succeeds.
                    if(null==sessionID || C_UNKNOWN_INST.equals(sessionID)){
                        String readSessionId=C_UNKNOWN_INST;
                        try {
                            Field field = getField(cfgSession.getClass(),C_SESSION_ID_FIELD_NAME);
                            makeAccessible(field);
                            readSessionId=(String)field.get(cfgSession);
                        } catch (NoSuchFieldException e) {
                            ConfigSessionProxyFactory.location.catching(e);
                        } catch (IllegalArgumentException e) {
                             ConfigSessionProxyFactory.location.catching(e);
                        } catch (IllegalAccessException e) {
                             ConfigSessionProxyFactory.location.catching(e);
                        }
                        this.sessionID=readSessionId;
                    }
                    return sessionID;
                }
            });
        }



        /**
         * Searches declared fields, non-public ones included, from the given class upward; a field
         * declared in a parent is found one level up. Reaching a class with no superclass rethrows
         * the last NoSuchFieldException.
         */
        private static Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                Class superClass = clazz.getSuperclass();
                if (superClass == null) {
              throw e;
            } else {
              return getField(superClass, fieldName);
            }
          }
        }

        private static void makeAccessible(Field field) {
            // Opens the field when either it or its declaring class is not public; a public field
            // of a public class is read as is.
            if (!Modifier.isPublic(field.getModifiers()) ||
                    !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
                field.setAccessible(true);
            }
        }


    }
