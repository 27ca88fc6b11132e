package com.sap.sce.kbrt;

/**
 * The kinds of characteristics (kb_cstic.kb_get_kind).
 */
public final class kb_cstic_kind
{
  public static final int C_SINGLE_VALUE = 1;
  public static final int C_MULTI_VALUE = 2;
  public static final int C_SINGLE_RESTRICTABLE = 3;
  public static final int C_MULTI_RESTRICTABLE = 4;
  /**
   * Offers and requires are balanced.
   */
  public static final int C_BALANCE = 5;
  public static final int C_SIMPLE_AGGREGATION = 6;

  /**
   * Descriptions of the kinds; kind k is described at index k - 1.
   */
  public static final String[] C_KIND_DESCRIPTION =
  { "SINGLE VALUE", "MULTI VALUE", "SINGLE RESTRICTABLE", "MULTI RESTRICTABLE", "BALANCE",
    "SIMPLE AGGREGATION" };

  private kb_cstic_kind()
  {
  }

  /**
   * @return true for the kinds whose domain can be restricted
   */
  public static boolean kb_restrictable_p(int kind)
  {
    return kind == C_SINGLE_RESTRICTABLE || kind == C_MULTI_RESTRICTABLE;
  }

  /**
   * @return true for the kinds whose value is aggregated from the parts
   */
  public static boolean kb_aggregating_p(int kind)
  {
    return kind == C_BALANCE || kind == C_SIMPLE_AGGREGATION;
  }

  /**
   * @return the description of the kind, or "UNKNOWN KIND k"
   */
  public static String toString(int kind)
  {
    if (kind >= 1 && kind <= C_KIND_DESCRIPTION.length)
      return C_KIND_DESCRIPTION[kind - 1];
    return "UNKNOWN KIND " + kind;
  }
}
