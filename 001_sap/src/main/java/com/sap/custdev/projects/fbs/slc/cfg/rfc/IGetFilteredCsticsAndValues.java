package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for the filtered read of characteristics and values. The caller states what it wants
 * through INTEREST codes of one character each, and the documented letters map to result fields.
 * For example, INTEREST_CSTIC_UNITS 'H' asks for CSTIC_UNIT, and INTEREST_VALUE_PRICES 'S' asks
 * for VALUE_PRICE.
 */
public interface IGetFilteredCsticsAndValues {

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Insert the input parameter {@value #INST_ID INST_ID} specifies the instance_ID of an object.
   *  IN:    Unique instance ID
   */  
  public static final String INST_ID = "INST_ID";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  The table is used as an input.
   *  IN:    Name of a characteristic group
   */  
  public static final String FILTER_GROUPS = "FILTER_GROUPS";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  The parameter for internal use.
   *  IN:    Field indicates, if there are ungrouped charateristics needed.
   */  
  public static final String UNGROUPED_CSTICS_ONLY = "UNGROUPED_CSTICS_ONLY";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  The parameter for internal use.
   */  
  public static final String INCLUDE_UNGROUPED_CSTICS = "INCLUDE_UNGROUPED_CSTICS";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Specifies if if only visible characteristics have to be showed.
   *  IN:     Data type CHAR, length 1.
   *  Possible field values are:
   *  <l>
   *  <li>X (display only visible characteristics)</li>
   *  <li>(display all, independent of visibility)</li>
   */  
  public static final String VISIBLE_CSTICS_ONLY = "VISIBLE_CSTICS_ONLY";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Specifies if if only assignable values have to be showed.
   *  IN:     The input has to be left blank. Possible field values are:
   *  <li>X=Show assignable values only</li>
   *  <li>or leave blank</li><br>
   */
  public static final String ASSIGNABLE_VALUES_ONLY= "ASSIGNABLE_VALUES_ONLY";

  /** Refer to SAP Transport Layer documentation. */
  public static final String ASSIGNED_VALUES_ONLY= "ASSIGNED_VALUES_ONLY";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Table of the characteristic groups with the user interest in them.
   */
  public static final String CSTIC_INFO_GROUPS = "CSTIC_INFO_GROUPS";
  /**
   * GROUP_ID is declared after CSTIC_INFO_GROUPS. The same string is used for characteristic
   * groups in IGetCsticGroups, where the field is two characters long.
   */
  public static final String GROUP_ID = "GROUP_ID";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  All parameters relevant to display a Cstic
   *  IN:     User interest in a Cstic or a group:
   *  <li>A: User is interested in CSTIC_MIMES
   *  <li>B: User is interested in CSTIC_DOMAIN_IS_INTERVAL
   *  <li>C: User is interested in CSTIC_LNAME
   *  <li>D: User is interested in CSTIC_MULTI
   *  <li>E: User is interested in CSTIC_ADDIT
   *  <li>F: User is interested in CSTIC_CONSTRAINEDS
   *  <li>G: User is interested in CSTIC_GROUP
   *  <li>H: User is interested in CSTIC_UNIT
   *  <li>I: User is interested in CSTIC_READONLY
   *  <li>J: User is interested in CSTIC_VISIBLE
   *  <li>K: User is interested in CSTIC_AUTHOR
   *  <li>L: User is interested in CSTIC_REQUIRED
   *  <li>M: User is interested in CSTIC_CONSISTENT
   *  <li>N: User is interested in VALUE_LNAME
   *  <li>O: User is interested in VALUE_IS_DOMAIN_VALUE
   *  <li>P: User is interested in VALUE_DEFAULT
   *  <li>Q: User is interested in VALUE_ASSIGNED
   *  <li>R: User is interested in VALUE_AUTHOR
   *  <li>S: User is interested in VALUE_PRICE
   *  <li>T: User is interested in VALUE_LPRICE
   *  <li>U: User is interested in VALUE_CONDITION
   *  <li>V: User is interested in VALUE_DESCRIPTION
   *  <li>W: User is interested in VALUE_MIMES
   *  <li>X: User is interested in CSTIC_ENTRY_FIELD_MASK
   *  <li>Y: User is interested in CSTIC_TYPELENGTH
   *  <li>Z: User is interested in CSTIC_NUMBERSCALE
   *  <li>1: User is interested in CSTIC_VALUETYPE
   *  <li>2: User is interested in CSTIC_GROUP_POSITION
   *  <li>3: User is interested in CSTIC_INST_POSITION
   *  <li>4: User is interested in CSTIC_VIEW
   *  <li>5: User is interested in CSTIC_DISPLAY_MODE
   *  <li>6: User is interested in CSTIC_VARSEARCH_RELEVANT
   *  <li>d: User is interested in CSTIC_DESCRIPTION
   */  
  public static final String INTEREST = "INTEREST";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Characteristics monitored for changes and the characteristic groups.
   */
  public static final String MONITORED_CSTICS = "MONITORED_CSTICS";
  /**
   * CSTIC_GROUPS, GROUP_NAME and GROUP_DESCRIPTION equal the strings in IGetCsticGroups.
   * GROUP_ID_LANGINDEP is a different field from GROUP_ID, and the two must not be swapped.
   */
  public static final String CSTIC_NAME = "CSTIC_NAME";
  public static final String CSTIC_GROUPS = "CSTIC_GROUPS";
  public static final String GROUP_NAME = "GROUP_NAME";
  public static final String GROUP_ID_LANGINDEP = "GROUP_ID_LANGINDEP";
  public static final String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";

  /**
   * There are 33 interest codes: 23 for characteristics (A to M, X to Z, 1 to 6, and d) and 10 for
   * values (N to W). Each code must stay unique, since one character selects one field.
   */
  public static final char INTEREST_CSTIC_MIMES                       = 'A'; 
  public static final char INTEREST_CSTIC_DOMAIN_IS_INTERVAL          = 'B'; 
  public static final char INTEREST_CSTIC_LNAMES                      = 'C'; 
  public static final char INTEREST_CSTIC_MULTIS                      = 'D'; 
  public static final char INTEREST_CSTIC_ADDITS                      = 'E'; 
  public static final char INTEREST_CSTIC_CONSTRAINEDS                = 'F'; 
  public static final char INTEREST_CSTIC_GROUPS                      = 'G'; 
  public static final char INTEREST_CSTIC_UNITS                       = 'H'; 
  public static final char INTEREST_CSTIC_READONLYS                   = 'I'; 
  public static final char INTEREST_CSTIC_VISIBLES                    = 'J'; 
  public static final char INTEREST_CSTIC_AUTHORS                     = 'K'; 
  public static final char INTEREST_CSTIC_REQUIREDS                   = 'L'; 
  public static final char INTEREST_CSTIC_CONSISTENTS                 = 'M'; 
  public static final char INTEREST_CSTIC_ENTRY_FIELD_MASK            = 'X'; 
  public static final char INTEREST_CSTIC_TYPELENGTH                  = 'Y'; 
  public static final char INTEREST_CSTIC_NUMBERSCALE                 = 'Z'; 
  public static final char INTEREST_CSTIC_VALUETYPE                   = '1'; 
  public static final char INTEREST_CSTIC_GROUP_POSITION              = '2'; 
  public static final char INTEREST_CSTIC_INST_POSITION               = '3'; 
  public static final char INTEREST_CSTIC_VIEWS                       = '4'; 
  public static final char INTEREST_CSTIC_DISPLAY_MODE                = '5'; 
  public static final char INTEREST_CSTIC_VARSEARCH_RELEVANCE         = '6'; 
  /**
   * Lowercase 'd' is distinct from the uppercase 'D' of INTEREST_CSTIC_MULTIS. Char comparison is
   * case-sensitive, so changing the case selects the other field.
   */
  public static final char INTEREST_CSTIC_DESCRIPTIONS                = 'd';
  /**
   * Value codes run without gaps from 'N' to 'W', and the characteristic codes resume at 'X'.
   */
  public static final char INTEREST_VALUE_LNAMES                      = 'N'; 
  public static final char INTEREST_VALUE_IS_DOMAIN_VALUE             = 'O';
  public static final char INTEREST_VALUE_DEFAULTS                    = 'P';
  public static final char INTEREST_VALUE_ASSIGNEDS                   = 'Q';
  public static final char INTEREST_VALUE_AUTHORS                     = 'R';
  public static final char INTEREST_VALUE_PRICES                      = 'S';
  public static final char INTEREST_VALUE_LPRICES                     = 'T';
  public static final char INTEREST_VALUE_CONDITIONS                  = 'U';
  public static final char INTEREST_VALUE_DESCRIPTIONS                = 'V';
  public static final char INTEREST_VALUE_MIMES                       = 'W';
  
  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Takes the names of all characteristic groups, to link them to the corresponding values later.
   *  IN:    Tablename.
   */  
  public static final String CSTICS_IN_GROUPS = "CSTICS_IN_GROUPS";
  
  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  The table contains all data for the characteristics.
   *  IN:    Tablename.
   */  
  public static final String CSTICS = "CSTICS";
  
  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Structure for GET_FILTERED_CSTICS_AND_VALUES.
   *  IN:    Tablename.
   */  
  public static final String CSTIC_HEADER = "CSTIC_HEADER";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Structure for GET_FILTERED_CSTICS_AND_VALUES.
   *  IN:    Tablename.
   */  
  public static final String CSTIC_VALUES = "CSTIC_VALUES";
  
  /**
   * Result field names for characteristics. Each pairs with an INTEREST_CSTIC code above, although
   * the code constants are named in the plural, for example INTEREST_CSTIC_LNAMES for CSTIC_LNAME.
   */
  public static final String CSTIC_MIMES              = "CSTIC_MIMES";   
  public static final String CSTIC_GROUP_POSITION     = "CSTIC_GROUP_POSITION";   
  public static final String CSTIC_INST_POSITION      = "CSTIC_INST_POSITION";   
  public static final String CSTIC_LNAME              = "CSTIC_LNAME";   
  public static final String CSTIC_MULTI              = "CSTIC_MULTI";   
  public static final String CSTIC_ADDIT              = "CSTIC_ADDIT";   
  public static final String CSTIC_CONSTRAINED        = "CSTIC_CONSTRAINED";   
  public static final String CSTIC_GROUP              = "CSTIC_GROUP";   
  public static final String CSTIC_UNIT               = "CSTIC_UNIT";     
  public static final String CSTIC_READONLY           = "CSTIC_READONLY";   
  public static final String CSTIC_VISIBLE            = "CSTIC_VISIBLE";   
  public static final String CSTIC_AUTHOR             = "CSTIC_AUTHOR";   
  public static final String CSTIC_REQUIRED           = "CSTIC_REQUIRED";  
  /**
   * CSTIC_VALUATION_REQ has no interest code among the constants above.
   */
  public static final String CSTIC_VALUATION_REQ      = "CSTIC_VALUATION_REQ";   
  public static final String CSTIC_CONSISTENT         = "CSTIC_CONSISTENT";   
  public static final String CSTIC_DOMAIN_IS_INTERVAL = "CSTIC_DOMAIN_IS_INTERVAL";   
  public static final String CSTIC_ENTRY_FIELD_MASK   = "CSTIC_ENTRY_FIELD_MASK";
  public static final String CSTIC_TYPELENGTH         = "CSTIC_TYPELENGTH";
  public static final String CSTIC_NUMBERSCALE        = "CSTIC_NUMBERSCALE";
  public static final String CSTIC_VALUETYPE          = "CSTIC_VALUETYPE";   
  /**
   * CSTIC_VIEWS and CSTIC_VIEW differ by one letter and are different strings, so a lookup matches
   * only the exact one used.
   */
  public static final String CSTIC_VIEWS              = "CSTIC_VIEWS";
  public static final String CSTIC_VIEW               = "CSTIC_VIEW";
  public static final String CSTIC_DISPLAY_MODE       = "CSTIC_DISPLAY_MODE";
  public static final String CSTIC_VARSEARCH_RELEVANT = "CSTIC_VARSEARCH_RELEVANT";
  public static final String CSTIC_DESCRIPTION        = "CSTIC_DESCRIPTION"; 

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Structure for GET_FILTERED_CSTICS_AND_VALUES. OUT:fields of interest for the value
   *  IN:    valuation data.
   */
  public static final String VALUE_NAME          = "VALUE_NAME";         
  /**
   * Result field names for values. They pair with the value interest codes 'N' to 'W' in the same
   * order. VALUE_NAME has no code of its own.
   */
  public static final String VALUE_LNAME         = "VALUE_LNAME";        
  public static final String VALUE_IS_DOMAIN_VALUE = "VALUE_IS_DOMAIN_VALUE";
  public static final String VALUE_DEFAULT       = "VALUE_DEFAULT";
  public static final String VALUE_ASSIGNED      = "VALUE_ASSIGNED";
  public static final String VALUE_AUTHOR        = "VALUE_AUTHOR";
  public static final String VALUE_PRICE         = "VALUE_PRICE";
  public static final String VALUE_LPRICE        = "VALUE_LPRICE";
  public static final String VALUE_CONDITION     = "VALUE_CONDITION";
  public static final String VALUE_DESCRIPTION   = "VALUE_DESCRIPTION";
  public static final String VALUE_MIMES         = "VALUE_MIMES";
  
  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Structure for GET_FILTERED_CSTICS_AND_VALUES.
   *  IN:  mimes
   *  OUT:  fields of interest for the value
   */
  public static final String MIME_OBJECT      = "MIME_OBJECT";
  /**
   * MIME_OBJECT and MIME_OBJECT_TYPE are read as a pair. The same two strings are declared in
   * IGetInstances.
   */
  public static final String MIME_OBJECT_TYPE = "MIME_OBJECT_TYPE";

  /**
   * These group flags equal the strings declared in IGetCsticGroups.
   */
  public static final String GROUP_CONSISTENT = "GROUP_CONSISTENT";
  public static final String GROUP_REQUIRED   = "GROUP_REQUIRED";     
}
