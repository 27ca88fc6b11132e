package com.sap.vmc.core.impl.generic.trace;

import com.sap.vmc.core.Tracer;

/**
 * Trace facility. Intended for tracing/debugging which need not be tied to a particular virtual
 * machine container implementation. Creates a Tracer instance which prints trace messages to
 * System.err, as permitted by a variable trace level.
 *<p>
 * The JVM property "JKERNEL_TRACE_LEVEL" defines the tracing level. If specified, its value
 * must be interpretable by Integer.parseInt; if it is not specified, "1" is assumed.
 *<p>
 * See com.sap.vmc.core.TracerFactory for full review of concept and procedures.
 */
public class TracerFactory extends com.sap.vmc.core.TracerFactory {

  /**
   * Delegate implementation for this virtual machine container. The Tracer instances it
   * produces print trace messages to System.err.
   */
  public static final class TracerFactoryDelegateImpl implements com.sap.vmc.core.TracerFactory.TracerFactoryDelegate
  {
      /**
       * Rejects a null component up front, so every TracerImpl built here carries a non-null
       * component name.
       */
      public Tracer getTracer(String component) {
          if (component == null) throw new NullPointerException("The parameter \"component\" is null");
          return new TracerImpl(component);
      }
  }

  /**
   * Trace facility implementation. The trace level is read from the system property
   * "JKERNEL_TRACE_LEVEL" on every query, so it can be changed at runtime.
   */
  private final static class TracerImpl extends com.sap.vmc.core.TracerFactory.AbstractTracer
  {
      final private static int TRACE_LEVEL = 1; // Default trace level.

      public TracerImpl( String component )
      {
          this.component = component;
      }


      /**
       * The property is read on every call, so System.setProperty takes effect for tracers already
       * handed out. A non-numeric value makes Integer.parseInt throw NumberFormatException from
       * every query.
       */
      protected int getTraceLevel()
      {
          int traceLevel = TRACE_LEVEL; // Used if the property is not set.
          String traceLevelStr = System.getProperty("JKERNEL_TRACE_LEVEL");
          if (traceLevelStr != null)
              traceLevel = Integer.parseInt(traceLevelStr);
          return traceLevel;
      }

      protected void print( String message )
      {
          // Locking System.err keeps this line from interleaving with other code that also
          // synchronizes on System.err.
          synchronized (System.err) {System.err.println(message);}
      }

  }
}
