/*
 * Session notification carrying an int type code, a config, a default flag and a language. The
 * constructor sets them once and getters expose them. CONFIG_CREATED and LANGUAGE_CHANGED are the
 * type codes defined here.
 */
package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Config;

import java.util.EventObject;

/**
 * conveys session changes
 */
public class SessionEvent extends EventObject
{
	
	public static final int CONFIG_CREATED = 0;
	public static final int LANGUAGE_CHANGED = 1;
	
	private Config _config;
	/**
	 * A Boolean rather than a boolean, so it can be null as well as false. Callers that unbox a
	 * null value get a NullPointerException.
	 */
	private Boolean _default;
	private String  _language;
	
	private int _type;
	
	public SessionEvent (Object eventSrc, int type, Config config, Boolean isDefault, String language)
		{
		super(eventSrc);
		_type = type;
		_config = config;
		_default = isDefault;
		_language = language;
		}
	
	/**
	 * @return the type
	 */
	public int getType()
		{
		return _type;
		}

	/**
	 * @return the config
	 */
	public Config getConfig()
		{
		return _config;
		}

	/**
	 * @return the default
	 */
	public Boolean isConfigDefault()
		{
		return _default;
		}

	/**
	 * @return the language
	 */
	public String getLanguage()
		{
		return _language;
		}



  
  @Override
  public String toString ()
  	{
  	// Null fields are skipped, each present field adds a trailing ", ", and _type always closes
  	// the text. For example, language "EN" with type 1 and no config or default gives
  	// "SessionEvent [_language=EN, _type=1]".
  	return "SessionEvent [" + (_config != null? "_config=" + _config + ", " : "") + (_default != null ? "_default=" + _default + ", " : "") + (_language != null ? "_language=" + _language + ", " : "") + "_type=" + _type + "]";
  	}
	
}
