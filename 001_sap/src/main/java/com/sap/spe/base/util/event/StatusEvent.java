package com.sap.spe.base.util.event;

import java.util.EventObject;

public abstract class StatusEvent extends EventObject {

	/**
	 * Context in which the event occurs.
	 */
	private String _context;
    private String m_message;
    private String m_messageArea = "";
    private int m_messageNumber;
    private String[] m_arguments = new String[0];
	private Object m_broadcaster;
    private boolean popup;
    
	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public StatusEvent(Object source, 
                        String messageArea, 
                        int messageNumber, 
                        String[] messageArguments, 
                        String message, 
                        String context, 
                        boolean popUp) {
      // Delegates first so source, message, context and popup are set; the area, number and
      // arguments assigned after replace the field defaults.
      this(source, message, context, popUp);
  
      // The area is trimmed, so a blank area counts as empty and isT100Message returns false.
      m_messageArea = messageArea != null ? messageArea.trim() : "";
      m_messageNumber = messageNumber;
      // The caller's array is stored, not copied; later changes to it show through
      // getMessageArguments.
      m_arguments = messageArguments != null ? messageArguments : new String[0]; 
	}
	
	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public StatusEvent(Object source, 
                        String messageArea, 
                        int messageNumber, 
                        String[] messageArguments, 
                        String message, 
                        String context) {
        this(source, messageArea, messageNumber, messageArguments, message, context, false);
    }
    /**
     * Constructor
     * @param source
     * @param message
     * @param context
     */
    public StatusEvent(Object source, String message, String context) {
        this(source, message, context, false);
    }
	/**
	 * Constructor
	 * @param source
	 * @param message
	 * @param context
	 */
	public StatusEvent(Object source, String message, String context, boolean popup) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
        this.popup = popup;
		m_message = message;
		_context = context;
	}

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public StatusEvent(Object source, String message) {
		this(source, message, null, false);
	}
	
	public String getContext() {
		return _context;
	}
	
	public String getMessage() {
		return m_message;
	}

	/**
	 * Returns the object where the event occured.
	 * @see java.util.EventObject#getSource()
	 */
	public Object getSource() {
		// Once a broadcaster is set it replaces the constructor source here; getOriginalSource
		// still returns that source.
		return m_broadcaster==null ? super.getSource() : m_broadcaster;
	}

	/**
	 * Returns the original object which threw the event.
	 * @return Object which threw the event
	 */
	public Object getOriginalSource() {
		return super.getSource();
	}

	/**
	 * Sets the object where the event occured.
	 * @param broadcaster
	 */
	public void setBroadcaster(Object broadcaster) {
		m_broadcaster = broadcaster;
	}

	/**
	 * Gets the object where the event occured.
	 * @return Object where the event occured
	 */
	public Object getBroadcaster() {
		return m_broadcaster;
	}

    /**
     * @return popUp
     */
    public boolean getPopUpFlag() 
    {
      return popup;
    }
    
    public boolean isT100Message()
    {
      // True only when a non-blank message area was given, which only the six- and seven-argument
      // constructors can do.
      return !m_messageArea.equals("");
    }
    
    public String getMessageArea()
    {
      return m_messageArea;
    }
    
    public int getMessageNumber()
    {
      return m_messageNumber;
    }
    
    public String[] getMessageArguments()
    {
      return m_arguments;
    }
}
