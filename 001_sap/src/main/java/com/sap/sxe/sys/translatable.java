package com.sap.sxe.sys;

/**
 * An object that has a language dependent text (its description), used in explanations and
 * traces.
 */
public interface translatable
{
  /** The text in the language of the current session, or the name if there is none. */
  public String expl_get_text();

  /** The text in the given language, or the name if there is none. */
  public String expl_get_text(language lang);
}
