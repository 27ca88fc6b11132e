package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * An action a component recorded: its text, the component and the time stamp.
 */
public class ActionOverview implements Serializable
{
  private static final long serialVersionUID = 1L;

  public String actionText;
  public String actionCompName;
  public long actionTS;
}
