/*
 * Implements the user-exit DAO over JPA, with every query addressing UserExitFileEntity rows that
 * carry a guid, unit name, file name, content bytes, last-modified time and version. Reads return
 * per-unit file counts, file records without content, or content filtered by a class-loader
 * timestamp so that only rows modified at or before that moment are visible. Writes persist
 * entities in batches and, like deletes, end by flushing and clearing the persistence context,
 * which detaches any entity returned earlier. The EntityManager passed at construction serves
 * every call; no transaction is begun here, so executeUpdate and flush rely on one opened by the
 * caller.
 */
package com.sap.custdev.projects.fbs.slc.exit.dao;

import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitFileEntity;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class UserExitDAOImplJPA implements UserExitDAO {
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(UserExitDAOImplJPA.class.getName());

	private EntityManager entityManager;

	public UserExitDAOImplJPA(EntityManager entityManager) {
		if (entityManager == null)
			throw new IllegalArgumentException("entityManager may not be null");
		this.entityManager = entityManager;
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#deleteUserExitUnit(java.lang.String)
	 * 
	 */
	@Override
	public void deleteUserExitUnit(final String userExitUnitName)
			throws UserExitDAOException {
		// A null name is rejected before any query is built.
		if (userExitUnitName == null)
			throw new IllegalArgumentException(
					"userExitUnitName may not be null");
		// A bulk JPQL delete bypasses the persistence context, so the later flushEntityManager
		// clears it and drops stale managed copies of the deleted rows.
		final Query query = entityManager
				.createQuery("DELETE FROM UserExitFileEntity u WHERE u.unitName = :unitName");
		query.setParameter("unitName", userExitUnitName);
		final int affectedRows = query.executeUpdate();
		// Zero affected rows means no file carries this unit name; nothing has changed, and the
		// missing unit is reported as an exception.
		if (affectedRows == 0) {
			final String errorMessage = String.format(
					"User exit unit '%s' does not exist", userExitUnitName);
			logging.debugT(errorMessage);
			throw new UserExitDAOException(errorMessage);
		}
		flushEntityManager();
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#downloadUserExitUnit(java.lang.String)
	 */
	@Override
	public InputStream downloadUserExitUnit(final String userExitUnitName)
			throws UserExitDAOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#findAllMetadata()
	 */
	@Override
	public List<UserExitMetadataEntity> findAllMetadata()
			throws UserExitDAOException {
		final List<UserExitMetadataEntity> metadataList = new ArrayList<UserExitMetadataEntity>();
		// Counts files per unit, leaving out entries under META-INF; a unit holding A.class,
		// B.class and META-INF/MANIFEST.MF yields a count of 2.
		final Query query = entityManager
				.createQuery("SELECT u.unitName, COUNT(u) FROM UserExitFileEntity u WHERE u.fileName NOT LIKE :metaInf GROUP BY u.unitName");

		query.setParameter("metaInf", "META-INF/%");
		@SuppressWarnings("unchecked")
		final List<Object[]> resultList = query.getResultList();
		// No matching rows gives an empty list rather than an exception.
		if (resultList == null || resultList.size() == 0)
			return metadataList;
		for (final Object[] resultItem : resultList) {
			final String unitName = (String) resultItem[0];
			// COUNT comes back as a Number, here narrowed to int through intValue.
			final Number numberOfFiles = (Number) resultItem[1];
			metadataList.add(new UserExitMetadataEntity(unitName, numberOfFiles
					.intValue()));
		}

		return metadataList;
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#findResourceBytes(java.lang.String, java.sql.Timestamp)
	 */
	@Override
	public byte[] findResourceBytes(final String fileName, 	Timestamp classLoaderTimeStamp)
			throws UserExitDAOException {
		if (fileName == null)
			throw new IllegalArgumentException("fileName may not be null");
		// Only rows last modified at or before the class-loader timestamp match; setMaxResults(1)
		// means that when several rows share the file name, one of them is returned, in no order
		// the query fixes.
		final Query query = entityManager
				.createQuery("SELECT u.fileBytes FROM UserExitFileEntity u WHERE u.fileName = :fileName AND u.lastModified <= :classLoaderTimeStamp");
		query.setParameter("fileName", fileName);
		query.setParameter("classLoaderTimeStamp", classLoaderTimeStamp);
		query.setMaxResults(1);

		@SuppressWarnings("unchecked")
		final List<Object> resultList = query.getResultList();

		// No visible row, whether the name is unknown or every copy is newer than the timestamp,
		// is logged and raised as an exception.
		if (resultList == null || resultList.size() == 0) {
			final String errorMessage = String.format(
					"The requested file '%s' does not exist", fileName);
			logging.warningT(errorMessage);
			throw new UserExitDAOException(errorMessage);
		}
		return (byte[]) resultList.get(0);
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#insertUserExitResources(java.util.List)
	 */
	@Override
	public void insertUserExitResources(
			final List<UserExitFileEntity> userExitFileEntities)
			throws UserExitDAOException {
		// Passing true makes saveUserExitResources persist new entities rather than merge them.
		saveUserExitResources(userExitFileEntities, true);
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#lastUpdateOn()
	 */
	@Override
	public Timestamp lastUpdateOn() throws UserExitDAOException {
		// The MAX aggregate returns the newest modification time across all rows; with no rows the
		// method returns null.
		final Query query = entityManager
				.createQuery("SELECT MAX(u.lastModified) FROM UserExitFileEntity u");

		@SuppressWarnings("unchecked")
		final List<Timestamp> resultList = query.getResultList();

		if (resultList == null || resultList.size() == 0) {
			return null;
		}
		return resultList.get(0);
	}

	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.exit.dao.UserExitDAO#readAllUserExitFiles()
	 */
	@Override
	public Map<String, UserExitFileEntity> readAllUserExitFiles()
			throws UserExitDAOException {
		final Map<String, UserExitFileEntity> resourcesMap = new HashMap<String, UserExitFileEntity>();
		// Content bytes are not selected, so building the map does not load file binaries; the map
		// is keyed by file name and a later row with the same name replaces an earlier one.
		final Query query = entityManager
				.createQuery("SELECT u.guid, u.unitName, u.fileName, u.lastModified, u.version FROM UserExitFileEntity u");

		@SuppressWarnings("unchecked")
		final List<Object[]> resultList = query.getResultList();
		if (resultList == null || resultList.size() == 0)
			return resourcesMap;

		for (final Object[] resultItem : resultList) {
			final byte[] guid = (byte[]) resultItem[0];
			final String unitName = (String) resultItem[1];
			final String fileName = (String) resultItem[2];
			final Timestamp lastModified = (Timestamp) resultItem[3];
			final int version = (Integer) resultItem[4];

			resourcesMap.put(fileName, new UserExitFileEntity(guid, unitName,
					fileName, lastModified, version));
		}
		return resourcesMap;
	}

	/**
	 * Persists entities when doCreate is true and merges them otherwise, rejecting a null or empty
	 * list up front.
	 */
	private void saveUserExitResources(
			final List<UserExitFileEntity> userExitFileEntities,
			final boolean doCreate) throws UserExitDAOException {
		if (userExitFileEntities == null || userExitFileEntities.size() == 0)
			throw new IllegalArgumentException(
					"userExitFileEntities may not be null or empty.");

		for (int countEntity = 0; countEntity < userExitFileEntities.size(); countEntity++) {
			if (doCreate)
				entityManager.persist(userExitFileEntities.get(countEntity));
			else
				entityManager.merge(userExitFileEntities.get(countEntity));
			/* Insert in batches, flush and clear persistence context */
			if (countEntity % 50 == 0) {
				entityManager.flush();
				entityManager.clear();
			}
		}
		flushEntityManager();
	}

	/**
	 * Writes pending changes to the database, then detaches every managed entity so the context
	 * does not keep growing.
	 */
	private void flushEntityManager() {
		entityManager.flush();
		entityManager.clear();
	}

	@Override
	public HashMap<String, byte[]> loadResources(
			Timestamp classLoaderTimeStamp) throws UserExitDAOException {
		// Maps file name to content for every row visible at the class-loader timestamp; duplicate
		// file names keep the last row read.
		final Query query = entityManager
				.createQuery("SELECT u.fileName,u.fileBytes FROM UserExitFileEntity u where u.lastModified <= :classLoaderTimeStamp");
		query.setParameter("classLoaderTimeStamp", classLoaderTimeStamp);
		final HashMap<String, byte[]> classList = new HashMap<String, byte[]>();
		@SuppressWarnings("unchecked")
		final List<Object[]> resultList = query.getResultList();

		// Unlike readAllUserExitFiles, an empty result is an error here rather than an empty map.
		if (resultList == null || resultList.size() == 0) {
			final String errorMessage = String.format(
					"The requested file  does not exist");
			logging.warningT(errorMessage);
			throw new UserExitDAOException(errorMessage);
		}
		for (final Object[] resultItem : resultList) {

			final String fileName = (String) resultItem[0];
			final byte[] classBytes = (byte[]) resultItem[1];
			classList.put(fileName, classBytes);
		}

		return classList;

	}

}
