package com.sap.vmc.core.impl.vmcontainer.trace;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.krn.trace.Trace;

import com.sap.vmc.krn.CVM;

/**
 * Trace facility. This factory creates a Tracer instance which prints trace messages to the underlying
 * console, as permitted by the current trace level. The trace level is controlled with the trace level of
 * the com.sap.vmc.krn.trace.Trace class.
 *<p>
 * See com.sap.vmc.core.TracerFactory for full review of concept and procedures.
 */
public class TracerFactory extends com.sap.vmc.core.TracerFactory {

  /**
   * Delegate implementation for this virtual machine container. The Tracer instances it
   * produces print trace messages to the underlying console.
   */
  public static final class TracerFactoryDelegateImpl implements com.sap.vmc.core.TracerFactory.TracerFactoryDelegate
  {
      /**
       * A null component is rejected here, so TracerImpl never holds a null component name.
       */
      public Tracer getTracer(String component)
      {
          if (component == null) throw new NullPointerException("The parameter \"component\" is null");
          return new TracerImpl(component);
      }
  }

  /**
   * Trace facility implementation. The trace level is taken from
   * com.sap.vmc.krn.trace.Trace on every query, and messages are printed
   * to the VM console.
   */
  private static final class TracerImpl extends com.sap.vmc.core.TracerFactory.AbstractTracer
  {
      public TracerImpl( String component )
      {
          this.component = component;
      }


      /**
       * Delegates on every call, so a change of the Trace level also affects tracers already
       * handed out.
       */
      protected int getTraceLevel()
      {
          return Trace.getTraceLevel();
      }

      /**
       * Output goes to the VM console through CVM, not to System.err.
       */
      protected void print( String message )
      {
          CVM.consolePrintf(message);
      }
  }
}
