package com.sap.custdev.projects.fbs.slc.exit.dao;

import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitFileEntity;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage of user exit units, each a named set of files. ObjectFactory selects the JPA or RFC
 * implementation from the configured DB mode.
 */
public interface UserExitDAO {

	/**
	 * Reads the existing user exit resources metadata from the database and
	 * returns all metadata of all user exit units.
	 * 
	 * @return a list of user exit resources metadata
	 * @throws UserExitDAOException
	 *             if the database access throws an exception
	 */
	List<UserExitMetadataEntity> findAllMetadata() throws UserExitDAOException;

	/**
	 * Entries are keyed by file name, so files with the same name in different units collapse to
	 * the last one read.
	 */
	Map<String, UserExitFileEntity> readAllUserExitFiles()
			throws UserExitDAOException;

	/**
	 * The JPA implementation rejects a null or empty list with IllegalArgumentException; the RFC
	 * implementation sends all entries in one remote call.
	 */
	void insertUserExitResources(List<UserExitFileEntity> userExitFileEntities)
			throws UserExitDAOException;

	/**
	 * Gets the byte array of the resources file.
	 * 
	 * @param fileName
	 *            The name of the file.
	 * @return a byte array of the resource
	 * @throws UserExitDAOException
	 *             if an error occurs or the file does not exist.
	 */
	byte[] findResourceBytes(String fileName, Timestamp classLoaderTimeStamp)
			throws UserExitDAOException;

	/**
	 * 
	 * @return the file names mapped to the binaries stored in the user exit units
	 * @throws UserExitDAOException
	 */
	public HashMap<String, byte[]> loadResources(Timestamp classLoaderTimeStamp)
			throws UserExitDAOException;

	/**
	 * Deletes a user exit resources unit from the database.
	 * 
	 * @param userExitUnitName
	 *            the name of the unit
	 * @throws UserExitDAOException
	 *             if an error occurs
	 */
	void deleteUserExitUnit(String userExitUnitName)
			throws UserExitDAOException;

	/**
	 * Gets a stream over the given user exit unit.
	 * 
	 * @param userExitUnitName
	 *            the name of the user exit unit
	 * @return the given user exit unit as input stream
	 * @throws UserExitDAOException
	 *             if an error occurs
	 */
	InputStream downloadUserExitUnit(String userExitUnitName)
			throws UserExitDAOException;

	/**
	 * Returns the newest modification time over all stored files. The JPA implementation may
	 * return null when nothing is stored.
	 */
	Timestamp lastUpdateOn() throws UserExitDAOException;

}
