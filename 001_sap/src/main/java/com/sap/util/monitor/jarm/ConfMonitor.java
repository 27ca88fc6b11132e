/*
 * A static facade for the monitoring configuration that passes each call on to one delegate held
 * in a static field. setDelegates fills that field and the delegates of TaskMonitor and
 * OverviewMonitor in one synchronized call. Until a delegate is set, the setters do nothing, the
 * boolean answers are false, the levels are 0 and getProperties returns a new empty object.
 */
package com.sap.util.monitor.jarm;

import java.util.Properties;

/**
 * The configuration of the monitoring: switching it on and off, the level of detail, the
 * descriptions and properties of components, and the recipients of the request data. The
 * monitoring implementation registers its delegates through setDelegates (from a subclass);
 * without them the monitoring is off.
 */
public class ConfMonitor
{
  /** The implementation of the configuration monitor. */
  public static interface IConfMonitorDelegate
  {
    public void setMonitorOn();

    public void setMonitorOff();

    public boolean getMonitorSwitch();

    public int getComponentLevel();

    public int getComponentTraceLevel();

    public Properties getProperties();

    public void setJ2eeProperties(Properties props);

    public void setProperties(Properties props);

    public void setCompDescription(String compName, String compDescr);

    public void setCompProps(String compName, ICompProperties propImpl);

    public boolean registerDataRecipient(IJarmDataRecipient dataRecip);

    public boolean deRegisterDataRecipient(IJarmDataRecipient dataRecip);
  }

  /**
   * Null until setDelegates runs; every static method below checks it before it forwards.
   */
  private static IConfMonitorDelegate c_delegate;

  /**
   * Protected because every member is static; only a subclass, which can reach setDelegates, has a
   * use for it.
   */
  protected ConfMonitor()
  {
  }

  /** Registers the implementation of the monitors (done by the monitoring implementation). */
  protected static synchronized void setDelegates(IConfMonitorDelegate confDelegate,
                                                  TaskMonitor.ITaskMonitorDelegate taskDelegate,
                                                  OverviewMonitor.IOverviewMonitorDelegate overviewDelegate)
  {
    // The three fields are set together; a null argument sends that monitor back to its fallback
    // answers.
    c_delegate = confDelegate;
    // TaskMonitor and OverviewMonitor leave these fields package-private so that this assignment
    // can reach them.
    TaskMonitor.c_delegate = taskDelegate;
    OverviewMonitor.c_delegate = overviewDelegate;
  }

  public static void setMonitorOn()
  {
    if (c_delegate != null) {
      c_delegate.setMonitorOn();
    }
  }

  public static void setMonitorOff()
  {
    if (c_delegate != null) {
      c_delegate.setMonitorOff();
    }
  }

  public static boolean getMonitorSwitch()
  {
    // False both without a delegate and when the delegate reports monitoring off, so callers
    // cannot tell the two apart.
    return c_delegate != null && c_delegate.getMonitorSwitch();
  }

  public static int getComponentLevel()
  {
    // Without a delegate the level is 0, the lowest level of detail as IMonitor describes it.
    return c_delegate == null ? 0 : c_delegate.getComponentLevel();
  }

  public static int getComponentTraceLevel()
  {
    return c_delegate == null ? 0 : c_delegate.getComponentTraceLevel();
  }

  public static Properties getProperties()
  {
    // Without a delegate the caller gets a new empty Properties each time, not null; a delegate's
    // answer is passed through unchanged.
    return c_delegate == null ? new Properties() : c_delegate.getProperties();
  }

  public static void setJ2eeProperties(Properties props)
  {
    if (c_delegate != null) {
      c_delegate.setJ2eeProperties(props);
    }
  }

  public static void setProperties(Properties props)
  {
    if (c_delegate != null) {
      c_delegate.setProperties(props);
    }
  }

  public static void setCompDescription(String compName, String compDescr)
  {
    if (c_delegate != null) {
      c_delegate.setCompDescription(compName, compDescr);
    }
  }

  public static void setCompProps(String compName, ICompProperties propImpl)
  {
    if (c_delegate != null) {
      c_delegate.setCompProps(compName, propImpl);
    }
  }

  public static boolean registerDataRecipient(IJarmDataRecipient dataRecip)
  {
    // False without a delegate, the same answer as a registration the delegate refused.
    return c_delegate != null && c_delegate.registerDataRecipient(dataRecip);
  }

  public static boolean deRegisterDataRecipient(IJarmDataRecipient dataRecip)
  {
    return c_delegate != null && c_delegate.deRegisterDataRecipient(dataRecip);
  }
}
