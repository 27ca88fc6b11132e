/*
 * Persists each session as two Java-serialized files in one directory: the session object and its
 * metadata, each named by getFileName plus a fixed suffix. The directory comes from a system
 * property read once in the constructor. store and updateSession write the files, load and the
 * metadata readers deserialize them, and remove deletes both. While a session is written, its
 * metadata is detached from it through the SessionController view and reattached afterwards, so
 * the two parts are saved separately and joined again on load.
 */
package com.sap.vmc.session.impl;

import com.sap.vmc.logging.Location;
import com.sap.vmc.session.admin.Session;
import com.sap.vmc.session.admin.SessionManager;
import com.sap.vmc.session.admin.SessionMetaData;
import com.sap.vmc.session.persistence.SessionStorageException;
import com.sap.vmc.session.persistence.SessionStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An implementation of a <code>SessionStore</code> which stores the
 * information about the <code>Session</code>s as well as the actual
 * <code>Session</code> data files in a directory on the file system.
 */
public abstract class FileSystemStore implements SessionStore {

	/** Used to log */
	private static final Location location = Location
			.getLocation(FileSystemStore.class);

	/** Directory where files get stored. */
	private File directory;

	/**
	 * Suffix of the file holding the serialized session object; load, store, updateSession and
	 * getSize use it for that file.
	 */
	protected static final String SESSION_DATA_SUFFIX = ".metadata";

	/**
	 * Suffix of the file holding the serialized SessionMetaData; getAllSessionMetaData finds
	 * metadata files by this suffix alone.
	 */
	protected static final String META_DATA_SUFFIX = ".session";

	/**
	 * If the property is unset, new File(null) throws NullPointerException before either check
	 * runs. Both checks run only once, here, so a directory deleted later surfaces as I/O failures
	 * in the other methods.
	 */
	public FileSystemStore() {
		String dir = System
				.getProperty("vmc.session.store.filesystem.directory");
		directory = new File(dir);
		if (!directory.exists()) {
			throw new IllegalArgumentException("Dir '" + dir
					+ "' does not exist.");
		}
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Dir '" + dir
					+ "' is not a directory.");
		}
	}

	/**
	 * Returns null when either file is missing, and throws SessionStorageException when a file
	 * exists but cannot be read or deserialized. On success the metadata is attached to the
	 * session and activate is called before the session is returned.
	 */
	public Session load(String sessionId, SessionManager manager)
			throws SessionStorageException {

		boolean debug = location.beDebug();
		String fieleName = getFileName(sessionId);

		/*
		 * Session data and meta data are kept in separate files.
		 */
		File sessionDataFile = new File(directory, fieleName
				+ SESSION_DATA_SUFFIX);
		File sessionMetaDataFile = new File(directory, fieleName
				+ META_DATA_SUFFIX);

		Session sessionData = null;

		SessionController sessionController = null;
		SessionMetaData sessionMetaData = null;

		// Both files must be present; a session file without its metadata file, or the other way
		// round, counts as no stored session rather than as an error.
		if (!sessionDataFile.exists() || !sessionMetaDataFile.exists()) {
			location
					.pathT(
							"The session data for <{0}> does not exist on the file system",
							new Object[] { sessionId });
			return null;
		}

		try {
			ObjectInputStream sessionInput = new ObjectInputStream(
					new FileInputStream(sessionDataFile));
			try {
				sessionData = (Session) sessionInput.readObject();
				// The stored object must implement SessionController as well as Session, or this
				// cast throws ClassCastException, which is not wrapped.
				sessionController = (SessionController) sessionData;
			} finally {
				sessionInput.close();
			}

			ObjectInputStream sessionMetaDataInput = new ObjectInputStream(
					new FileInputStream(sessionMetaDataFile));
			try {
				sessionMetaData = (SessionMetaData) sessionMetaDataInput
						.readObject();
			} finally {
				sessionMetaDataInput.close();
			}
		} catch (ClassNotFoundException exp) {
			throw new SessionStorageException("ClassNotFoundException", exp);
		} catch (IOException exp) {
			if (debug)
				location
						.debugT(
								"load",
								"Trying to load session from file with sessionId=<{0}>, fileName=<{1}> but no data found.",
								new Object[] { sessionId, fieleName });
			location.errorT(exp.getMessage());
			throw new SessionStorageException("I/O Problem", exp);
		}
		if (debug && sessionData != null) {
			location
					.debugT(
							"load",
							"Loaded session from  file with sessionId=<{0}>, fileName=<{1}> data found.",
							new Object[] { sessionId, fieleName });
		}

		// readObject can return null if null was serialized, so both results are checked before
		// the controller is used.
		if (sessionData != null && sessionMetaData != null) {
			sessionController.setMetaData(sessionMetaData);
			sessionController.activate();
		} else {
			throw new SessionStorageException("Session could not be loaded.");
		}
		return sessionData;
	}

	/**
	 * For an invalid session, deletes both files instead of writing them. Otherwise it rewrites
	 * the session file only when the session is dirty or new, and it rewrites the metadata file
	 * every time.
	 */
	public void store(Session session, SessionManager manager)
			throws SessionStorageException {

		boolean debug = location.beDebug();

		String sessionId = session.getId();
		String fieleName = getFileName(sessionId);

		File sessionDataFile = new File(directory, fieleName
				+ SESSION_DATA_SUFFIX);
		File sessionMetaDataFile = new File(directory, fieleName
				+ META_DATA_SUFFIX);

		if (!session.isValid()) {
			if (debug)
				location
						.debugT(
								"store",
								"Session is invalid, removing it instead of storing it, sessionId=<{0}>.",
								new Object[] { sessionId });
			remove(sessionId, manager);
			return;
		}

		// The metadata is detached from the session before anything is written, and it is
		// reattached on success and on each I/O failure below.
		SessionController sessionController = (SessionController) session;
		SessionMetaData metaData = session.getMetaData();
		metaData.setPersistenceInfo(fieleName);
		sessionController.setMetaData(null);

		// Example: metadata at version 3 and a dirty session, so the session file is rewritten and
		// the version becomes 4 before the metadata is saved. A clean, not-new session skips this
		// block, and the metadata is rewritten still at version 3.
		if (session.isDirty() || metaData.getNewSession()) {
			if (debug) {
				location.debugT("store", "Saving session <{0}>.",
						new Object[] { session });
			}
			sessionController.passivate();

			try {
				if (!sessionDataFile.exists())
					sessionDataFile.createNewFile();
				ObjectOutputStream sessionOutput = new ObjectOutputStream(
						new FileOutputStream(sessionDataFile, false));
				try {
					sessionOutput.writeObject(session);
				} finally {
					sessionOutput.close();
				}
				// The version is raised only after the session file was written in full, and
				// before the metadata write, so the saved metadata carries the new number.
				metaData.incrementVersionNumber();
			} catch (IOException exp) {
				sessionController.setMetaData(metaData);
				location.errorT(exp.getMessage());
				throw new SessionStorageException("I/O Problem", exp);
			}
		}
		// The metadata file is written last. If this write fails, the session file may already
		// hold the newer data while the old metadata stays on disk.
		try {
			if (!sessionMetaDataFile.exists())
				sessionMetaDataFile.createNewFile();
			ObjectOutputStream metaDataOutput = new ObjectOutputStream(
					new FileOutputStream(sessionMetaDataFile, false));
			try {
				metaDataOutput.writeObject(metaData);
			} finally {
				metaDataOutput.close();
			}
		} catch (IOException exp) {
			sessionController.setMetaData(metaData);
			location.errorT(exp.getMessage());
			throw new SessionStorageException("I/O Problem", exp);
		}

		sessionController.setMetaData(metaData);
	}

	/**
	 * Rewrites only the session file; the metadata file and its version number are left as they
	 * are. An invalid session is removed instead, as in store.
	 */
	public void updateSession(Session session, SessionManager manager)
			throws SessionStorageException {

		boolean debug = location.beDebug();

		String sessionId = session.getId();
		String fieleName = getFileName(sessionId);

		File sessionFile = new File(directory, fieleName + SESSION_DATA_SUFFIX);

		if (!session.isValid()) {
			if (debug)
				location
						.debugT(
								"store",
								"Session is invalid, removing it instead of storing it, sessionId=<{0}>.",
								new Object[] { sessionId });
			remove(sessionId, manager);
			return;
		}

		SessionController sessionController = (SessionController) session;
		sessionController.setMetaData(null);

		if (debug) {
			location.debugT("store", "Updating session <{0}>.",
					new Object[] { session });
		}
		sessionController.passivate();

		try {
			if (!sessionFile.exists())
				sessionFile.createNewFile();
			ObjectOutputStream sessionOutput = new ObjectOutputStream(
					new FileOutputStream(sessionFile, false));
			try {
				sessionOutput.writeObject(session);
			} finally {
				sessionOutput.close();
			}
		} catch (IOException exp) {
			location.errorT(exp.getMessage());
			throw new SessionStorageException("I/O Problem", exp);
		}
	}

	/**
	 * The boolean results of File.delete are ignored, so removing an id with no files, or a file
	 * that cannot be deleted, does not raise an error.
	 */
	public void remove(String sessionId, SessionManager manager)
			throws SessionStorageException {
		
		if (location.beDebug()) {
			location.debugT("remove",
					"Removing session with sessionId=<{0}>.",
					new Object[] { sessionId });
		}

		String fieleName = getFileName(sessionId);
		File sessionFile = new File(directory, fieleName + SESSION_DATA_SUFFIX);
		File metaFile = new File(directory, fieleName + META_DATA_SUFFIX);

		sessionFile.delete();
		metaFile.delete();
	}

	public void remove(SessionMetaData metaData, SessionManager manager)
			throws SessionStorageException {
		remove(metaData.getSessionId(), manager);
	}

	public SessionMetaData[] getAllSessionMetaData()
			throws SessionStorageException {
		// The filter matches by suffix only, so any file in the directory ending in that suffix is
		// read as metadata.
		File[] metaDataFiles = directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(META_DATA_SUFFIX)) {
					return true;
				}
				return false;
			}
		});

		// An empty directory gives an empty array. The order follows listFiles, which does not
		// promise any order.
		SessionMetaData[] metaData = new SessionMetaData[metaDataFiles.length];

		try {
			for (int i = 0; i < metaData.length; i++) {
				FileInputStream metaDataInput = new FileInputStream(metaDataFiles[i]);
				try {
					// Closing the underlying file stream in the finally block releases the file. A
					// single unreadable file makes the whole call fail.
					metaData[i] = (SessionMetaData) new ObjectInputStream(metaDataInput).readObject();
				} finally {
					metaDataInput.close();
				}
			}
		} catch (ClassNotFoundException exp) {
			throw new SessionStorageException("Class not found", exp);
		} catch (IOException exp) {
			location.errorT(exp.getMessage());
			throw new SessionStorageException("I/O Problem", exp);
		}
		return metaData;
	}

	public SessionMetaData getSessionMetaData(String sessionId)
			throws SessionStorageException {
		// Returns null when no metadata file exists for the id, unlike the read errors below,
		// which throw.
		String fileName = getFileName(sessionId) + META_DATA_SUFFIX;
		File metaDataFile = new File(directory, fileName);
		SessionMetaData metaData = null;
		if (metaDataFile.exists()) {
			try {
				FileInputStream metaDataInput = new FileInputStream(metaDataFile);
				try {
					metaData = (SessionMetaData) new ObjectInputStream(metaDataInput).readObject();
				} finally {
					metaDataInput.close();
				}
			} catch (ClassNotFoundException exp) {
				throw new SessionStorageException("Class not found", exp);
			} catch (IOException exp) {
				location.errorT(exp.getMessage());
				throw new SessionStorageException("I/O Problem", exp);
			}
		}
		return metaData;
	}

	/**
	 * Counts only the serialized session file, not the metadata file. File.length returns 0 when
	 * the file does not exist.
	 */
	public long getSize(final SessionMetaData sessionMetaData) {

		String fileName = getFileName(sessionMetaData.getSessionId())
				+ SESSION_DATA_SUFFIX;
		File sessionFile = new File(directory, fileName);

		return sessionFile.length();
	}

	/**
	 * Uses only the session id from the given metadata; the metadata actually stored on disk is
	 * read again and attached by the id-based load.
	 */
	public Session load(SessionMetaData metaData, SessionManager manager)
			throws SessionStorageException {
		String sessionId = metaData.getSessionId();
		return load(sessionId, manager);
	}

	/**
	 * Maps a session id to the base name shared by both files of that session. Each suffix is
	 * appended to this result.
	 */
	protected abstract String getFileName(String sessionId);

}
