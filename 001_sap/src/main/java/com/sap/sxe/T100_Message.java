package com.sap.sxe;

import com.sap.sxe.sys.language;

import java.io.Serializable;

/**
 * The text is resolved once, at construction, in the message's language. Other languages are
 * resolved on demand.
 */
public class T100_Message implements Serializable {

	/**
  *  <BR>message type<BR>
  */

  private String m_msgtype;

	/**
  *  <BR>message area<BR>
  */

  private String m_area;

	/**
  *  <BR>message number<BR>
  */

  private int m_msgnr;

	/**
  *  <BR>message arguments
  */

  private String [] m_args;

  private language m_language;

	/**
  *  text of message
  */
  private String m_text;

	/**
  *  <BR>keys as specified by application programmer<BR><BR>
  */

  private String [] m_keys;


	/**
	 * Constructor.
	 *
	 * @param msgtype the message type
	 * @param area the message area; only "34" is supported
	 * @param msgnr the message number
	 * @param args the message arguments; the first four are used for the text
	 * @param lang the language of the text, English if null
	 * @param keys the message keys
   */

  public T100_Message(String msgtype , String area, int msgnr, Object[] args, language lang, Object[] keys) {

    // check msgtype
    if ( msgtype == null ) {
      // Type and area are checked before anything else, so a null type fails before the area is
      // looked at.
      throw new java.lang.IllegalArgumentException("T100_Message: msgtype not specified") ;
    }
    else {
      m_msgtype = msgtype ;
    }
    // check area
    if ( area == null ) {
      throw new java.lang.IllegalArgumentException("T100_Message: msg area not specified") ;
    }
    else {
      m_area = area ;
    }

    // set msg number and arguments
    m_msgnr = msgnr;
    // args must not be null. Each entry is stored as its toString() value, and null entries stay
    // null.
    m_args = new String[args.length];
    for (int i = 0; i < args.length; i++)
    {
      m_args[i] = (args[i] == null ? null : args[i].toString());
    }

    m_language = lang;
    // A null language means English.
    if ( m_language == null ) m_language = language.C_ENGLISH ;

    // Only area "34" is accepted. Any other area is rejected here, after the arguments have
    // already been converted.
    if ( m_area.equals("34") ) {
      // args needs at least four entries; only the first four are passed to the text. For example,
      // three args throw ArrayIndexOutOfBoundsException.
      m_text = ResourceAccessor_T100_ARBG34.get_msg_from_t100(m_language, m_msgnr, m_args[0], m_args[1], m_args[2], m_args[3]);
    }
    else {
      throw new java.lang.IllegalArgumentException("Invalid T100 message area: "+area);
    }

    // set keys
    m_keys = new String[keys.length];
    // keys must not be null. Entries are converted the same way as args.
    for (int i = 0; i < keys.length; i++)
    {
      m_keys[i] = (keys[i] == null ? null : keys[i].toString());
    }

	}  // of constructor



	public T100_Message(String msgtype
                    , String area
                    , int msgnr
                    , Object msgarg0
                    , Object msgarg1
                    , Object msgarg2
                    , Object msgarg3
                    , language lang
                    , Object key0
                    , Object key1)
  {

    // This always passes four arguments and two keys, so it meets the four-argument minimum.
    this(msgtype,area,msgnr, new Object[] {msgarg0,msgarg1,msgarg2,msgarg3}, lang, new Object[] {key0, key1});

  }   // of constructor



	public String get_msgtype()
  {
    return m_msgtype;
  }   // of get_msgtype



	public String get_area()
  {
    return m_area;
  }   // of get_area



	public int get_msgnr()
  {
    return m_msgnr;
  }   // of get_msgnr



	public String [] get_args()
  {
    // The internal array is returned, so changes by the caller alter this message.
    return m_args;
  }   // of function get_args



  public String get_text() {
    return m_text;
  } // of function get_text

  public String get_text(language lang) {
    // The stored text is reused only for the construction language. Any other language is read
    // from the resource again each time, without caching.
    if ( m_language.equals(lang) ) {
      return get_text();
    }
    return ResourceAccessor_T100_ARBG34.get_msg_from_t100(lang, m_msgnr, m_args[0], m_args[1], m_args[2], m_args[3]);
  } // of function get_text

	public String [] get_keys()
  {
    // The internal array is returned directly.
    return m_keys;
  }   // of function get_keys



	/**
   * Gets a string representation of this message object.
   *
	 * @return the message type, area, number and text.
   */

    public String toString() {

    String erg = null;

    // Shows the text in the construction language.
    erg = "#T100_Message: type=" + get_msgtype()
       + ", area=" + get_area()
       + ", msgnr=" + get_msgnr()
       + ", text=" + get_text();

    return erg;

  }  // of function toString






  /*------------------------------------*/
  /*               constants            */
  /*------------------------------------*/

	/**
   * MessageType for A message
   */

  public static final String C_MSGTYPE_ABEND = "A";

	/**
   * MessageType for E message
   */

  public static final String C_MSGTYPE_ERROR = "E";

	/**
   * MessageType for W message
   */

  public static final String C_MSGTYPE_WARNING = "W";

	/**
   * MessageType for I message
   */

  public static final String C_MSGTYPE_INFORMATION = "I";

	/**
   * MessageType for S message
   */

  public static final String C_MSGTYPE_SUCCESS = "S";


} // of class T100_Message
