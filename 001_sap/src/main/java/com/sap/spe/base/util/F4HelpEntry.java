package com.sap.spe.base.util;

/**
 * Implementation of the interface <tt>IF4HelpEntry</tt>.
 *
 */
public class F4HelpEntry implements IF4HelpEntry
{

  // internal name for finding stored values and object references
  private String internalName;

  // external name visible in front end
  private String externalName;

  //external name (technical key) visible in front end
  private String externalNameTech;

  // long description for purpose explanation
  private String description;

  /**
  * Creates a F4-help entry with technical key and detailed description
  */
  public F4HelpEntry(String _internalName, String _externalName,
      String _externalNameTech, String _description)
  {
    // Values are stored as passed, null included, though F4Help ordering needs a non-null external
    // name.
    this.internalName = _internalName;
    this.externalName = _externalName;
    this.externalNameTech = _externalNameTech;
    this.description = _description;
  }

  /**
  * Creates a F4-help entry with detailed description
  */
  public F4HelpEntry(String _internalName, String _externalName,
      String _description)
  {
    // This constructor leaves externalNameTech null, so entries built here or through the
    // two-argument constructor return null from getExternalNameTech.
    this.internalName = _internalName;
    this.externalName = _externalName;
    this.description = _description;
  }

  /**
   * Creates a F4-help entry with the same internal and external name
  */
  public F4HelpEntry(String _internalExternalName, String _description)
  {
    // One value serves as both internal and external name.
    this(_internalExternalName, _internalExternalName, _description);
  }

  /**
   * @see com.sap.spe.base.util.IF4HelpEntry#getDescription()
   */
  public String getDescription()
  {
    return this.description;
  }

  /**
   * @see com.sap.spe.base.util.IF4HelpEntry#getExternalName()
   */
  public String getExternalName()
  {
    return this.externalName;
  }

  /*
   * @see com.sap.spe.base.util.IF4HelpEntry#getExternalNameTech()
   */
  public String getExternalNameTech()
  {
    return this.externalNameTech;
  }

  /**
   * @see com.sap.spe.base.util.IF4HelpEntry#getInternalName()
   */
  public String getInternalName()
  {
    return this.internalName;
  }
}
