package com.sap.sce.kbrt;

/**
 * Helper class holding a class name and a cstic name.
 */
public class kbrt_unspecified_values_valueholder
{
  /**
   * Both fields start null and stay null until their setters are called.
   */
  private String className;
  private String csticName;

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
  
}
