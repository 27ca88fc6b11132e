package com.sap.custdev.projects.fbs.slc.exit.service;

import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

/**
 * Interface for {@link UserExitService}
 * 
 * 
 */
public interface UserExitService {
	
	/**
	 * @throws UserExitServiceException
	 * @return list of all UserExitMetadata
	 */
	List<UserExitMetadataEntity> getUserExitInfo() throws UserExitServiceException;
	
	/**
	 * @throws UserExitServiceException
	 * @throws DuplicateResourceException
	 * @param userExitUnitName
	 * @param userExitJarFileName
	 * @param userExitJarFile
	 */
	void saveUserExitUnit(String userExitUnitName, String userExitJarFileName, byte[] userExitJarFile) throws UserExitServiceException, DuplicateResourceException;
	
	/**
	 * @throws UserExitServiceException
	 * @param userExitUnitName
	 */
	void deleteUserExitUnit(String userExitUnitName) throws UserExitServiceException;
	
	/**
	 * @throws UserExitServiceException
	 * @param userExitFileName
	 * @param lastUpdate
	 * @return byte array
	 */
	byte[] readUserExitFile(String userExitFileName, Timestamp lastUpdate) throws UserExitServiceException;
	
	/**
	 * @throws UserExitServiceException
	 * @param lastUpdate
	 * @return hashmap
	 */
	HashMap<String, byte[]> loadResources(Timestamp lastUpdate) throws UserExitServiceException;
	
	
	/**
	 * @throws UserExitServiceException
	 * @return last updated timestamp
	 */
	Timestamp lastUpdateOn() throws UserExitServiceException;
	
	/**
	 * @param userExitUnitName
	 * @return User Exit jar File
	 * @throws UserExitServiceException
	 */
	 InputStream downloadUserExitUnit(String userExitUnitName) throws UserExitServiceException;
}
