/*
 * Implements the user-exit DAO by calling remote function modules through a JCo destination,
 * passing values and tables as import parameters and reading results from export parameters.
 * Function names join a system-specific prefix to a fixed suffix; on first use the ECC-prefixed
 * metadata function is probed and, if it cannot be fetched, the CRM-prefixed one, and the choice
 * is kept in the instance for later calls. Timestamps cross the connection as epoch-millisecond
 * longs from Timestamp.getTime and are rebuilt with new Timestamp(long). Each JCoException raised
 * in these calls is wrapped in a UserExitDAOException.
 */
package com.sap.custdev.projects.fbs.slc.exit.dao;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitFileEntity;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserExitDAOImplRFC implements UserExitDAO {
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(UserExitDAOImplRFC.class.getName());

	/**
	 * Suffixes only; getFunction adds the prefix, so on an ECC system this one becomes
	 * "/SLCE/EXIT_DELETE_UNIT".
	 */
	private static String DELETE_FUNCTION = "/EXIT_DELETE_UNIT";
	private static String SELECTALL_FUNCTION = "/EXIT_READ_ALL_EXITS";
	private static String INSERT_FUNCTION = "/EXIT_INSERT_RESOURCES";
	private static String LASTUPDATED_FUNCTION = "/EXIT_READ_LAST_UPDATED";
	private static String READFILE_FUNCTION = "/EXIT_READ_RESOURCE";
	private static String READMETADATA_FUNCTION = "/EXIT_FIND_ALL_METADATA";
	/**
	 * Null until the first getFunction call sets it through determineBackEndSystem; reused for
	 * every later call on this instance.
	 */
	private BACKENDSYSTEMS currentBackEndSystem;

	private static enum BACKENDSYSTEMS {
		ECC, CRM
	}

	private static String ECC_FUNCTION_PREFIX = "/SLCE";
	private static String CRM_FUNCTION_PREFIX = "/SLCC";

	/**
	 * The same destination supplies the function repository and runs every call.
	 */
	private JCoDestination destination;

	public UserExitDAOImplRFC(JCoDestination destination) {
		super();
		if (destination == null)
			throw new IllegalArgumentException("destination may not be null");
		this.destination = destination;
	}

	/**
	 * Looks up an exact name with no prefix added, turning a missing function into a
	 * UserExitDAOException; used for probing the backend.
	 */
	private JCoFunction getBackEndFunction(String name)
			throws UserExitDAOException {
		try {
			JCoRepository repository = this.destination.getRepository();
			JCoFunction function = repository.getFunction(name);
			if (function == null)
				throw new UserExitDAOException("JcoFuntion " + name
						+ " not retrived from repository..");
			return function;
		} catch (JCoException ex) {
			throw new UserExitDAOException(ex);
		}
	}

	/**
	 * Any failure of the ECC probe, whether the function is absent or the JCo call fails, falls
	 * through to the CRM probe; if that fails too its exception propagates and the field stays
	 * null, so the next call probes again.
	 */
	private void determineBackEndSystem() throws UserExitDAOException {
		// CHECK FIRST FOR THE ECC MODULE, IF NOT FOUND THEN CHECK FOR CRM
		try {
			getBackEndFunction(ECC_FUNCTION_PREFIX
					.concat(READMETADATA_FUNCTION));
			currentBackEndSystem = BACKENDSYSTEMS.ECC;
		} catch (UserExitDAOException e) {
			getBackEndFunction(CRM_FUNCTION_PREFIX
					.concat(READMETADATA_FUNCTION));
			currentBackEndSystem = BACKENDSYSTEMS.CRM;
		}

	}

	private JCoFunction getFunction(String name) throws UserExitDAOException {
		try {
			JCoRepository repository = this.destination.getRepository();

			// Detection runs before the prefix is chosen; with CRM detected, "/EXIT_READ_RESOURCE"
			// becomes "/SLCC/EXIT_READ_RESOURCE".
			if (currentBackEndSystem == null)
				determineBackEndSystem();
			// MODIFY THE FUNCTION NAME WITH RIGHT PREFIX
			if (currentBackEndSystem != null
					&& currentBackEndSystem.equals(BACKENDSYSTEMS.ECC))
				name = ECC_FUNCTION_PREFIX.concat(name);
			else if (currentBackEndSystem != null
					&& currentBackEndSystem.equals(BACKENDSYSTEMS.CRM))
				name = CRM_FUNCTION_PREFIX.concat(name);

			JCoFunction function = repository.getFunction(name);

			// A repository that returns null for the name is reported as an exception rather than
			// handed back as null.
			if (function == null)
				throw new UserExitDAOException("JcoFuntion " + name
						+ " not retrived from repository..");
			return function;
		} catch (JCoException ex) {
			throw new UserExitDAOException(ex);
		}

	}

	@Override
	public void deleteUserExitUnit(final String userExitUnitName)
			throws UserExitDAOException {
		// The unit name is passed as given and no export value is read, so success only means the
		// remote call completed.
		final JCoFunction deleteFunction = getFunction(DELETE_FUNCTION);
		deleteFunction.getImportParameterList().setValue(
				"IV_USER_EXIT_UNIT_NAME", userExitUnitName);

		try {
			deleteFunction.execute(destination);
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}
	}

	@Override
	public InputStream downloadUserExitUnit(final String userExitUnitName)
			throws UserExitDAOException {

		return null;
	}

	@Override
	public List<UserExitMetadataEntity> findAllMetadata()
			throws UserExitDAOException {

		final JCoFunction findMetaDataFunction = getFunction(READMETADATA_FUNCTION);

		try {
			findMetaDataFunction.execute(destination);

			final JCoTable table = findMetaDataFunction.getExportParameterList()
					.getTable("ET_USER_EXIT_METADATA");

			final List<UserExitMetadataEntity> metadataList = new ArrayList<UserExitMetadataEntity>();

			// The do-while reads the current row before advancing, so it needs the row-count check
			// to skip an empty table; firstRow positions the cursor on the first entry.
			if (table.getNumRows() > 0) {
				table.firstRow();
				do {
					final UserExitMetadataEntity entity = new UserExitMetadataEntity(
							table.getString("USER_EXIT_UNIT_NAME"),
							table.getInt("NO_OF_UNIT"));
					metadataList.add(entity);
				} while (table.nextRow());
				// The export table is cleared once it has been copied into entities.
				table.clear();
			}

			return metadataList;
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}
	}

	@Override
	public byte[] findResourceBytes(final String fileName,
			final Timestamp classLoaderTimeStamp)
			throws UserExitDAOException {
		// The timestamp is sent as milliseconds through getTime, so classLoaderTimeStamp must not
		// be null.
		final JCoFunction readFile_Function = getFunction(READFILE_FUNCTION);
		readFile_Function.getImportParameterList().setValue(
				"IV_RESOURCE_NAME", fileName);
		
		readFile_Function.getImportParameterList().setValue(
				"IV_CLASSLOADER_TIMESTAMP", classLoaderTimeStamp.getTime());
		try {
			readFile_Function.execute(destination);
			final byte[] fileBinaries = readFile_Function.getExportParameterList()
					.getByteArray("EV_FILE_BINARIES");
			// A null or zero-length byte array from the backend is treated as the file not
			// existing.
			if (fileBinaries == null || fileBinaries.length == 0) {
				final String errorMessage = String.format(
						"The requested file '%s' does not exist", fileName);
				logging.warningT(errorMessage);
				throw new UserExitDAOException(errorMessage);
			}
			return fileBinaries;
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}

	}

	@Override
	public Timestamp lastUpdateOn() throws UserExitDAOException {
		final JCoFunction lastUpdatedFunction = getFunction(LASTUPDATED_FUNCTION);

		try {
			lastUpdatedFunction.execute(destination);
			// The exported long is taken as epoch milliseconds; a value of 0 yields the epoch-zero
			// Timestamp, never null.
			return new Timestamp(lastUpdatedFunction
					.getExportParameterList().getLong("EV_LAST_UPDATEON"));
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}

	}

	@Override
	public HashMap<String, UserExitFileEntity> readAllUserExitFiles()
			throws UserExitDAOException {
		// Only guid, file name, unit name and last-modified time are filled; content and version
		// are left at their defaults, and a repeated file name keeps the last row read.
		final JCoFunction readAllFunction = getFunction(SELECTALL_FUNCTION);

		final HashMap<String, UserExitFileEntity> userexitTable = new HashMap<String, UserExitFileEntity>();
		try {
			readAllFunction.execute(destination);
			final JCoTable table = readAllFunction.getExportParameterList()
					.getTable("ET_USER_EXIT_TABLE");
			if (table.getNumRows() > 0) {
				table.firstRow();
				do {
					final UserExitFileEntity file = new UserExitFileEntity();
					file.setGuid(table.getByteArray("GUID"));
					file.setFileName(table.getString("FILE_NAME"));
					file.setUnitName(table.getString("USER_EXIT_UNIT_NAME"));
					file.setLastModified(new Timestamp(table
							.getLong("LAST_UPDATEON")));
					userexitTable.put(file.getFileName(), file);
				} while (table.nextRow());
				table.clear();
			}
			return userexitTable;
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}

	}

	@Override
	public void insertUserExitResources(
			final List<UserExitFileEntity> userExitFileEntities)
			throws UserExitDAOException {
		// Appends one import-table row per entity and then runs a single remote call; each entity
		// needs a non-null lastModified, since getTime is read from it.
		final JCoFunction insertFunction;
		try {
			insertFunction = getFunction(INSERT_FUNCTION);
			final JCoTable table = insertFunction.getImportParameterList()
					.getTable("IT_FILES_TO_INSERT");

			final Iterator<UserExitFileEntity> iterator = userExitFileEntities
					.iterator();
			while (iterator.hasNext()) {
				final UserExitFileEntity fileEntity = iterator.next();
				table.appendRow();
				table.setValue("GUID", fileEntity.getGuid());
				table.setValue("FILE_NAME", fileEntity.getFileName());
				table.setValue("USER_EXIT_UNIT_NAME", fileEntity.getUnitName());
				table.setValue("FILE_BYTES", fileEntity.getFileBytes());
				table.setValue("LAST_UPDATEON", fileEntity.getLastModified()
						.getTime());
			}
			insertFunction.execute(destination);
		} catch (JCoException e) {
			throw new UserExitDAOException(e);
		}
	}

	@Override
	public HashMap<String, byte[]> loadResources(
			Timestamp classLoaderTimeStamp) throws UserExitDAOException {
		 // Reuses the read-all function but sends the class-loader timestamp and reads FILE_BYTES;
		 // an empty export table returns an empty map rather than an exception.
		 final JCoFunction readAllFunction =getFunction(SELECTALL_FUNCTION);

		readAllFunction.getImportParameterList().setValue(
			"IV_CLASSLOADER_TIMESTAMP", classLoaderTimeStamp.getTime());
		 
		 final HashMap<String, byte[]> userexitTable = new
		 HashMap<String, byte[]>();
		 try {
		 readAllFunction.execute(destination);
		 final JCoTable table = readAllFunction.getExportParameterList()
		 .getTable("ET_USER_EXIT_TABLE");
		 if (table.getNumRows() > 0) {
		 table.firstRow();
		 do {

					final String fileName = table.getString("FILE_NAME");
					final byte[] classBytes = table.getByteArray("FILE_BYTES");
					userexitTable.put(fileName, classBytes);
				} while (table.nextRow());
				table.clear();
		 }
		 return userexitTable;
		 } catch (JCoException e) {
			 throw new UserExitDAOException(e);
		 }
	}

}
