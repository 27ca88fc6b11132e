package com.sap.vmc.session.impl;

import com.sap.vmc.session.admin.Session;
import com.sap.vmc.session.admin.SessionManager;
import com.sap.vmc.session.admin.SessionMetaData;
import com.sap.vmc.util.Utility;

/**
 * A generic implementation of a <code>SessionStore</code>.
 * <p>
 */
public class GenericFsSessionStore extends FileSystemStore {

	/** A thread local copy of the current session. */
	private ThreadLocal currentSession;

	/**
	 * Default Constructor
	 */
	public GenericFsSessionStore() {
		super();
		// Each thread sees only the session it set itself. getCurrentSession returns null on a
		// thread that never called setCurrentSession.
		currentSession = new ThreadLocal();
	}

	public Session getCurrentSession() {
		return (Session) currentSession.get();
	}

	public void setCurrentSession(Session session) {
		currentSession.set(session);
	}

	/**
	 * sessionType is ignored; every id comes from the same generator.
	 */
	public String generateSessionId(String sessionType) {
		// returns a unique sessionid
		return Utility.generateGuid();	
	}
	

	/**
	 * The id is used unchanged as the file base name.
	 */
	protected String getFileName(String sessionId) {
		return sessionId;
	}

	public String getAssociatedSessionID() {
		// not used
		return null;
	}

	public boolean isSessionConsistent(SessionMetaData sessionMetaData) {	
		return true;
	}

	public void prepareStorageForConsistencyCheck() {
	// not used	
	}

	public boolean isSessionRemovable(SessionMetaData sessionData) {
		return true;
	}

	public String getUserName() {
		// not used
		return "";
	}

	public String getAssociatedAppName(SessionMetaData data){
		// not used
		return "";
	}

	/**
	 * Always reports false, whether or not files exist for the id.
	 */
	public boolean isSessionAvailable(String sessionId) {
		// not used
		return false;
	}


	public void defineMaxSessionSize(int size) {
		// not used
	}
	/**
	 * Always 0, because defineMaxSessionSize stores nothing.
	 */
	public int getMaxSessionSize(){
		return 0;
	}

	public void treatBigSessionTimeout(SessionMetaData metaData, SessionManager manager) {
		// no action here
    }

}
