/*
 * Lazily creates and caches process-wide singletons: the user-exit service, the DAO it wraps, an
 * IPC db handle and a JCo RFC destination, each built under double-checked locking on its own lock
 * object. getUserExitService builds the DAO through getUserExitDAO, which picks the RFC
 * implementation when the configured DB mode is RFC and the JPA one otherwise. In JPA mode
 * setEntityManager must run before the first DAO request, because getEntityManager throws while no
 * manager is set.
 */
package com.sap.custdev.projects.fbs.slc.exit;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO;
import com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAOImplJPA;
import com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAOImplRFC;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitService;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceImpl;
import com.sap.custdev.projects.fbs.slc.exit.util.ConfigProperties;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sxe.db.db;

import javax.persistence.EntityManager;

public class ObjectFactory {
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ObjectFactory.class);

	/**
	 * One lock per cached field; the shown code nests them only as service, then DAO, then RFC
	 * destination.
	 */
	private static volatile Object syncUserExitService = new Object();

	private static volatile Object syncUserExitDAO = new Object();

	private static volatile Object syncIPCConnection = new Object();

	private static volatile Object syncRFCConnection = new Object();

	/**
	 * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
	 * object.
	 */
	private static volatile UserExitService userExitService;
	private static volatile UserExitDAO userExitDAO;
	private static volatile db ipcConnection;
	private static volatile JCoDestination rfcConnection;

	/**
	 * Not created lazily but injected through setEntityManager; a JPA DAO keeps the manager it was
	 * built with, so a later call does not reach an already cached DAO.
	 */
	private static volatile EntityManager entityManager;

	public static UserExitService getUserExitService() {
		if (userExitService == null)
			synchronized (syncUserExitService) {
				if (userExitService == null)
					userExitService = new UserExitServiceImpl(getUserExitDAO());
			}
		return userExitService;
	}

	public static UserExitDAO getUserExitDAO() {
		if (userExitDAO == null)
			synchronized (syncUserExitDAO) {
				// If construction throws, for example because no entity manager is set, the field
				// stays null and the next call tries again.
				if (userExitDAO == null)
					switch (ConfigProperties.getDBMode()) {
					case RFC: {
						userExitDAO = new UserExitDAOImplRFC(
								getRFCConnection());
						break;
					}
					default: {
						userExitDAO = new UserExitDAOImplJPA(getEntityManager());
						break;
					}
					}
			}
		return userExitDAO;
	}

	public static db getIPCConnection() {
		if (ipcConnection == null)
			synchronized (syncIPCConnection) {
				if (ipcConnection == null)
					ipcConnection = obtainNewIPCConnection();
			}
		return ipcConnection;
	}

	public static JCoDestination getRFCConnection() {
		if (rfcConnection == null)
			synchronized (syncRFCConnection) {
				if (rfcConnection == null)
					rfcConnection = obtainNewRFCConnection();
			}
		return rfcConnection;
	}

	private static JCoDestination obtainNewRFCConnection() {
		try {
			// A JCo lookup failure, such as an unknown destination name, surfaces as the unchecked
			// MissingConfigurationException.
			return JCoDestinationManager
					.getDestination(ConfigProperties.getJCODestinationName());
		} catch (JCoException e) {
			throw new MissingConfigurationException(e);
		}
	}

	private static db obtainNewIPCConnection() {
		return db.getDb();
	}

	public static void setEntityManager(final EntityManager entityManager) {
		// Null is accepted with only a warning in any mode other than JPA.
		if (entityManager == null) {
			if (ConfigProperties.DB_MODE.JPA == ConfigProperties.getDBMode())
				throw new IllegalStateException(
						"entityManager may not be null if JPA is used");
			else
				logging.warningT("Entity manager is null.");
		}
		ObjectFactory.entityManager = entityManager;
	}

	public static EntityManager getEntityManager() {
		if (entityManager == null)
			throw new IllegalStateException(
					"entityManager is null. Has it been initialized?");
		return entityManager;
	}

}
