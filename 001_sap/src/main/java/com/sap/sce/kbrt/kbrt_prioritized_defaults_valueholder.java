package com.sap.sce.kbrt;

/**
 * A prioritized default value of a characteristic of a class, as read from the content table.
 * Holders are ordered by priority, highest number first: added in this order to the front of a
 * class characteristic's list of prioritized defaults, priority 1 ends up first.
 */
public class kbrt_prioritized_defaults_valueholder
  implements Comparable<kbrt_prioritized_defaults_valueholder>
{
  /**
   * The names and the value start null and stay null until their setters are called.
   */
  private String className;
  private String csticName;
  private String value;
  private int valuePriority;

  public String getClassName()
  {
    return className;
  }

  public void setClassName(String className)
  {
    this.className = className;
  }

  public String getCsticName()
  {
    return csticName;
  }

  public void setCsticName(String csticName)
  {
    this.csticName = csticName;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public int getValuePriority()
  {
    return valuePriority;
  }

  public void setValuePriority(int valuePriority)
  {
    this.valuePriority = valuePriority;
  }

  public int compareTo(kbrt_prioritized_defaults_valueholder other)
  {
    return Integer.compare(other.valuePriority, valuePriority);
  }

  @Override
  public String toString()
  {
    return "prioritized default(" + className + ", " + csticName + ", " + value + ", "
      + valuePriority + ")";
  }
}
