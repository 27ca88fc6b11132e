/*
 * Serves user exit units over a UserExitDAO: each public method checks its arguments, delegates
 * storage and reads to the DAO and rewraps each UserExitDAOException as a
 * UserExitServiceException. Saving parses the uploaded jar into file entities, rejects files
 * another unit already stores, then replaces the unit by deleting it and inserting the new files.
 * A timestamp is published on a JMS topic after each successful delete and after each non-empty
 * insert. lastUpdateOn answers from an application cache and falls back to the DAO, writing back
 * what it reads. Single-file and bulk resource reads pass the caller's timestamp through to the
 * DAO.
 */
package com.sap.custdev.projects.fbs.slc.exit.service;

import com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO;
import com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAOException;
import com.sap.custdev.projects.fbs.slc.exit.entity.DuplicateResource;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitFileEntity;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;
import com.sap.custdev.projects.fbs.slc.exit.util.CacheHelper;
import com.sap.custdev.projects.fbs.slc.exit.util.UserExitUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class UserExitServiceImpl implements UserExitService {

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(UserExitServiceImpl.class.getName());

	/**
	 * The only data access path for every public method; it is assigned once by the constructor
	 * and cannot be null afterwards.
	 */
	private UserExitDAO userExitDAO;
	
	/**
	 * JNDI name of the topic connection factory that userExitsChanged looks up on each notice.
	 */
	public static final String TOPIC_FACTORY_NAME = "jmsfactory/default/TopicConnectionFactory";

	/**
	 * JNDI name of the topic that receives the change timestamp.
	 */
	public static final String TOPIC_JNDI_NAME = "jmstopics/default/FBS_SLC_USEREXIT_UPDATE_TIMESTAMP";

	/**
	 * Rejecting a null DAO here means no later method needs its own null check on it.
	 */
	public UserExitServiceImpl(UserExitDAO userExitDAO) {
		if (userExitDAO == null) {
			throw new IllegalArgumentException("userExitDAO may not be null");
		}
		this.userExitDAO = userExitDAO;

	}

	@Override
	public List<UserExitMetadataEntity> getUserExitInfo()
			throws UserExitServiceException {
		logging.entering("getUserExitInfo");

		List<UserExitMetadataEntity> userExitMetadataList;

		// DAO failures are rethrown wrapped, so callers only see the service exception; the list
		// is returned exactly as the DAO built it.
		try {
			userExitMetadataList = userExitDAO.findAllMetadata();
			logging.debugT("User exit information retrieved successfully");

		} catch (UserExitDAOException e) {
			throw new UserExitServiceException(e);
		}
		logging.exiting("getUserExitInfo");
		return userExitMetadataList;
	}

	@Override
	public void saveUserExitUnit(String userExitUnitName,
			String userExitJarFileName, byte[] userExitJarFile)
			throws DuplicateResourceException, UserExitServiceException {

		logging.entering("saveUserExitUnit");

		// A blank name such as a run of spaces fails here with an unchecked exception, before the
		// jar is parsed.
		if (userExitUnitName == null
				|| userExitUnitName.trim().length() == 0) {
			throw new IllegalArgumentException(
					"userExitUnitName may not be null or empty");
		}

		try {
			List<UserExitFileEntity> fileBeans;

			try {
				// Builds the file entities from the jar bytes and the unit name; an unreadable
				// archive surfaces as a UserExitServiceException.
				fileBeans = UserExitUtil.loadUserExits(userExitJarFile,
						userExitUnitName);
			} catch (IOException e) {
				throw new UserExitServiceException(e);
			}

			// Every stored file, keyed by file name; it serves both the duplicate check and the
			// test of whether this unit is already stored.
			Map<String, UserExitFileEntity> userexitTable = userExitDAO
					.readAllUserExitFiles();
			List<DuplicateResource> duplicateResources = new ArrayList<DuplicateResource>();
			List<UserExitFileEntity> insertBeans = new ArrayList<UserExitFileEntity>();

			for (Iterator<UserExitFileEntity> iterator = fileBeans.iterator(); iterator
					.hasNext();) {

				UserExitFileEntity bean = iterator.next();

				// A name is a duplicate only when another unit stores it and it is not a manifest.
				// Example: with a/B.class stored under U1, uploading U2 with a/B.class reports
				// (a/B.class, U1), while re-uploading U1 queues it for insert after the delete
				// below.
				if (userexitTable.get(bean.getFileName()) != null) {

					boolean isManifestFile = UserExitUtil
							.isManifestFile(bean.getFileName());

					if (!userexitTable.get(bean.getFileName()).getUnitName()
							.equals(userExitUnitName)
							&& !isManifestFile) {
						DuplicateResource resource = new DuplicateResource();
						resource.setResourceName(bean.getFileName());
						resource.setUserExitUnitName(userexitTable.get(
								bean.getFileName()).getUnitName());
						duplicateResources.add(resource);
					} else {
						insertBeans.add(bean);
					}
				} else {
					insertBeans.add(bean);
				}
			}

			// All conflicts are collected before this throw, so the exception lists every clash at
			// once and no stored data has changed yet.
			if (!duplicateResources.isEmpty()) {
				logging.debugT("Duplicate files are in the input");
				throw new DuplicateResourceException(duplicateResources);
			}

			// True if any stored file belongs to this unit. The catch below uses it to decide
			// whether a failed delete is fatal.
			boolean unitStored = false;
			for (UserExitFileEntity storedFile : userexitTable.values()) {
				unitStored |= userExitUnitName.equals(storedFile.getUnitName());
			}

			try {
				// The delete runs only after the duplicate check, so a rejected upload leaves the
				// stored unit as it was. A unit saved for the first time has nothing to delete; a
				// failed delete of a stored unit is logged and ends the save before any insert. A
				// successful delete already publishes a change notice.
				this.deleteUserExitUnit(userExitUnitName);
			} catch (UserExitServiceException e) {
				logging.debugT(String.format(
						"Could not delete user exit unit '%s'",
						userExitUnitName));
				if (unitStored) {
					throw e;
				}
			}

			// insertBeans can only be empty here when the jar produced no files, since any
			// rejected file throws above. In that case the unit stays deleted and only the
			// delete's notice, if any, is sent.
			if (!insertBeans.isEmpty()) {
				userExitDAO.insertUserExitResources(insertBeans);
			}

			if (!insertBeans.isEmpty()) {
				this.userExitsChanged();
			}

			logging.debugT(String.format(
					"User exit unit '%s' saved successfully", userExitUnitName));

		} catch (UserExitDAOException e) {
			// Wraps DAO failures from the read of stored files and from the insert.
			// DuplicateResourceException and the delete's rethrown exception pass through
			// unchanged.
			throw new UserExitServiceException(e);
		}

		logging.exiting("saveUserExitUnit");
	}

	@Override
	public void deleteUserExitUnit(String userExitUnitName)
			throws UserExitServiceException {

		logging.entering("deleteUserExitUnit");

		if (userExitUnitName == null
				|| userExitUnitName.trim().length() == 0) {
			throw new IllegalArgumentException(
					"userExitUnitName may not be null or empty");
		}

		try {
			// The notice below is sent only when the DAO delete returns normally; a DAO failure
			// skips it and is rethrown wrapped.
			userExitDAO.deleteUserExitUnit(userExitUnitName);
			logging.debugT(String.format(
					"User exit unit '%s' deleted successfully", userExitUnitName));

			this.userExitsChanged();

		} catch (UserExitDAOException e) {
			throw new UserExitServiceException(e);
		}

		logging.exiting("deleteUserExitUnit");

	}

	@Override
	public InputStream downloadUserExitUnit(String userExitUnitName)
			throws UserExitServiceException {

		logging.entering("downloadUserExitUnit");

		InputStream in = null;

		if (userExitUnitName == null
				|| userExitUnitName.trim().length() == 0) {
			throw new IllegalArgumentException(
					"userExitUnitName may not be null or empty");
		}

		try {

			in = userExitDAO.downloadUserExitUnit(userExitUnitName);

		} catch (UserExitDAOException e) {
			throw new UserExitServiceException(e);
		}

		logging.exiting("downloadUserExitUnit");
		return in;
	}

	@Override
	public byte[] readUserExitFile(String userExitFileName,
			Timestamp classLoaderTimeStamp) throws UserExitServiceException {
		logging.entering("readUserExitFile");

		byte[] userExitFile;

		if (userExitFileName == null
				|| userExitFileName.trim().length() == 0) {
			throw new IllegalArgumentException(
					"userExitFileName may not be null or empty");
		}

		// A null timestamp is refused here, before any DAO access.
		if (classLoaderTimeStamp == null) {
			throw new IllegalArgumentException(
					"classLoaderTimeStamp may not be null");
		}

		// Manifest names are refused with a checked exception, so manifests stored with a unit are
		// never served through this method.
		if (UserExitUtil.isManifestFile(userExitFileName))
			throw new UserExitServiceException(
					"Error while reading Manifest files");

		try {
			userExitFile = userExitDAO.findResourceBytes(userExitFileName,
					classLoaderTimeStamp);
			logging.debugT(String.format(
					"User exit file '%s' retrieved successfully",
					userExitFileName));
		} catch (UserExitDAOException e) {
			throw new UserExitServiceException(e);
		}

		logging.exiting("readUserExitFile");
		return userExitFile;
	}

	@Override
	public Timestamp lastUpdateOn() throws UserExitServiceException {
		logging.entering("lastUpdateOn");

		// A null or -1 value from the cache is handled as a miss: the DAO is asked and its answer
		// is written back, so the next call is served from the cache. The null test comes first,
		// so the unboxing comparison with -1 never sees null.
		Long lastUpdateTimestamp = CacheHelper
				.getLastUpdateTimestampFromApplicationCache();

		if (lastUpdateTimestamp == null || lastUpdateTimestamp == -1) {
			try {
				Timestamp backendTimestamp = userExitDAO.lastUpdateOn();
				CacheHelper
						.updateLastUpdateTimestampInApplicationCache(backendTimestamp);
				return backendTimestamp;
			} catch (UserExitDAOException e) {
				logging.errorT("Error while reading last update timestamp from database");
				throw new UserExitServiceException(e);
			}
		} else {
			 logging.exiting("lastUpdateOn");
             // A value that CacheHelper marks as a no-value entry yields null. Any other value is
             // turned back into a Timestamp from its milliseconds.
             if (CacheHelper.isNoValueEntry(lastUpdateTimestamp)) {
            	 return null;
             } else {
            	 return new Timestamp(lastUpdateTimestamp);
             }
		}
	}

	/**
	 * Publishes the current time as a Timestamp ObjectMessage on TOPIC_JNDI_NAME. Exceptions
	 * raised during lookup and publish are logged at error level, not thrown, so a failed notice
	 * does not fail the save or delete that called it.
	 */
	private void userExitsChanged() throws UserExitServiceException {
		logging.entering("userExitsChanged");
		TopicConnection topicCon = null;
		TopicSession topicSession = null;
		TopicPublisher publisher = null;

		try {
			InitialContext ctx = new InitialContext();
			TopicConnectionFactory topicFactory = (TopicConnectionFactory) ctx
					.lookup(TOPIC_FACTORY_NAME);
			topicCon = topicFactory.createTopicConnection();
			topicCon.start();
			// The session is not transacted, so publish sends the message without a commit.
			topicSession = topicCon.createTopicSession(false,
					TopicSession.AUTO_ACKNOWLEDGE);
			Topic wdTopic = (Topic) ctx.lookup(TOPIC_JNDI_NAME);

			publisher = topicSession.createPublisher(wdTopic);
			ObjectMessage jmsMessage = topicSession.createObjectMessage();
			jmsMessage.setObject(new java.sql.Timestamp(Calendar.getInstance()
					.getTimeInMillis()));

			logging.debugT("Publishing message to the JMS Topig ["
					+ TOPIC_JNDI_NAME + "]");
			publisher.publish(jmsMessage);
			logging.debugT("Message Published successfullly");

		} catch (NamingException namingException) {
			if (logging.beError()) {
				logging.traceThrowableT(500,
						"NamingException occured.Please contact your System Administrator",
						namingException);
			}
		} catch (JMSException jmsException) {
			if (logging.beError()) {
				logging.traceThrowableT(500,
						"JMSException occured.Please contact your System Administrator",
						jmsException);
			}
		} catch (Exception exception) {
			if (logging.beError()) {
				logging.traceThrowableT(
						500,
						"An Unknown Exception occured publishing updates to the topic "
								+ TOPIC_JNDI_NAME
								+ ".Please contact your System Administrator",
						exception);
			}
		} finally {

			// Closes in reverse order of creation. The null checks cover a failure that happens
			// before an object exists: for example, a failed factory lookup leaves all three null.
			try {
				if (null != publisher) {
					publisher.close();
				}

				if (null != topicSession) {
					topicSession.close();
				}

				if (null != topicCon) {
					topicCon.close();
				}
			} catch (JMSException jmsException) {
				if (logging.beError()) {
					logging.traceThrowableT(
							500,
							"An Exception occured while closing the topic connection resource"
									+ TOPIC_JNDI_NAME, jmsException);
				}

			}
		}

		logging.exiting("userExitsChanged");
	}

	@Override
	public HashMap<String, byte[]> loadResources(Timestamp classLoaderTimeStamp)
			throws UserExitServiceException {
		logging.entering("readUserExitFiles");

		HashMap<String, byte[]> classList;

		try {
			// The timestamp goes to the DAO unchecked, so null handling rests with the DAO, and
			// the map is returned as the DAO built it.
			classList = userExitDAO.loadResources(classLoaderTimeStamp);
			logging.debugT(String
					.format("User exit file  retrieved successfully"));
		} catch (UserExitDAOException e) {
			throw new UserExitServiceException(e);
		}

		logging.exiting("readUserExitFiles");
		return classList;
	}

}
