package com.sap.sxe.tms.imp;

/**
 * used for label propagation, also for significant update propagation.
 */
public abstract class tmse_mark {
  
  /** C_UNIQUE with one supporting justification visited. */
  protected static final int C_SUPPORT_VISITED = -12 ;
  
  /**
   * fact SUPPORTED, one justification (group support) visited.
   */
  protected static final int C_SUPPORT = -4 ;

  /** fact BELIEVED and unique */
  protected static final int C_UNIQUE = -1 ;

  /** label of justification/fact user already updated during propagation.
   */
  protected static final int C_VISITED = -2 ;

  /** the initial mark */
  public static final int C_INITIAL = 0 ;

  /** fact in possible unfounded set (larger than 0 not to miss) */
  public static final int C_POTENTIALLY_UNFOUNDED = 4 ;

  /** future contradictory label. */
  public static final int C_INVALID_LABEL = 8 ;

  /** for significant update propagation */
  protected static final int C_CLEANABLE = -100 ;

  /** True if the mark is one of the legal marks.
   */
  public static boolean tmsx_legal_mark_p(int mark) {
    // Only these six values are legal. Any other value, including C_SUPPORT and C_SUPPORT_VISITED,
    // returns false.
    switch (mark) {
      case C_INVALID_LABEL : return true;
      case C_UNIQUE        : return true;
      case C_VISITED       : return true;
      case C_POTENTIALLY_UNFOUNDED     : return true;
      case C_CLEANABLE     : return true;
      case C_INITIAL       : return true;
      default              : return false;
    }
  }
  
  /**
   * Never returns null. An unlisted value gets its number appended, for example 5 gives "invalid
   * enum tmse_mark 5".
   */
  public static String pp_string(int mark) {
      String out;

      switch (mark) {
        case C_INVALID_LABEL : out = "C_INVALID_LABEL" ; break;
        case C_UNIQUE        : out = "C_UNIQUE" ; break;
        case C_VISITED       : out = "C_VISITED" ; break;
        case C_POTENTIALLY_UNFOUNDED     : out = "C_POTENTIALLY_UNFOUNDED" ; break;
        case C_CLEANABLE     : out = "C_CLEANABLE" ; break;
        case C_INITIAL       : out = "C_INITIAL" ; break;
        default              : out = "invalid enum tmse_mark " + mark; break ;
      }
      return out;
  }
}
