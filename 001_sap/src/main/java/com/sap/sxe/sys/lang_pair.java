package com.sap.sxe.sys;

import java.io.Serializable;

/**
 * Fields are assigned only in the constructor, so a pair does not change after creation.
 */
public class lang_pair implements Serializable
{
	private language m_language;
	private String m_text;
	
	@Override
	public String toString()
	{
		return "#[lang_pair: " + m_language + ": " + m_text + " ]";
	}

	/**
	 * @param lang is the language, specified by language.find_language.
	 * @param text for this language. All text retrieved for a specified language are supposed
	 * to keep the prefix and suffix whitespace exactly as they are found in the 
	 * database to be able to use the translations to construct composite translations,
	 * e.g. translations with dynamic place holders. 
	 */
	public lang_pair(language lang, String text)
	{
		// Both arguments are checked here, so get_language and get_text never return null. Empty
		// text is accepted and kept as given.
		if(null == lang) throw new IllegalArgumentException("lang");
		if(null == text) throw new IllegalArgumentException("text");
		m_language = lang;
		m_text = text;
	}

	/**
	 * @return the language
	 */
	public language get_language()
	{
		return m_language;
	}

	/**
	 * @return text in the specified language. All text retrieved for a specified 
	 language are supposed to keep the prefix and suffix whitespace 
	 exactly as they are found in the database to be able to use the 
	 translations to construct composite translations,
	 e.g. translations with dynamic place holders. 
	 */
	public String get_text()
	{
		return m_text;
	}
}
