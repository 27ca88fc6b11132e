package com.sap.custdev.projects.fbs.slc.exit.util;

import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitFileEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Unpacks an uploaded user exit jar into the file entities that are stored for its unit.
 */
public final class UserExitUtil {

	/** The path of a jar's manifest. */
	public static final String MANIFEST_FILE_NAME = "META-INF/MANIFEST.MF";

	private UserExitUtil() {
	}

	/**
	 * Reads every file of the jar (directories are skipped) into an entity of the given unit, with
	 * a new guid and the current time as its last change. The manifest, which the jar stream
	 * hands out separately, is stored as a file as well.
	 * 
	 * @throws IOException if the bytes are not a readable jar
	 */
	public static List<UserExitFileEntity> loadUserExits(byte[] userExitJarFile,
			String userExitUnitName) throws IOException {
		List<UserExitFileEntity> entities = new ArrayList<UserExitFileEntity>();
		if (userExitJarFile == null) {
			return entities;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		JarInputStream jarIn = new JarInputStream(new ByteArrayInputStream(userExitJarFile));
		try {
			Manifest manifest = jarIn.getManifest();
			if (manifest != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				manifest.write(out);
				entities.add(createEntity(userExitUnitName, MANIFEST_FILE_NAME, out.toByteArray(), now));
			}
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = jarIn.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int read;
				while ((read = jarIn.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				entities.add(createEntity(userExitUnitName, entry.getName(), out.toByteArray(), now));
			}
		} finally {
			jarIn.close();
		}
		return entities;
	}

	/**
	 * True for the jar manifest path, in any letter case.
	 */
	public static boolean isManifestFile(String fileName) {
		return fileName != null && MANIFEST_FILE_NAME.equalsIgnoreCase(fileName);
	}

	private static UserExitFileEntity createEntity(String unitName, String fileName,
			byte[] content, Timestamp lastModified) {
		UserExitFileEntity entity = new UserExitFileEntity();
		entity.setGuid(newGuid());
		entity.setUnitName(unitName);
		entity.setFileName(fileName);
		entity.setFileBytes(content);
		entity.setLastModified(lastModified);
		return entity;
	}

	private static byte[] newGuid() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer buffer = ByteBuffer.allocate(16);
		buffer.putLong(uuid.getMostSignificantBits());
		buffer.putLong(uuid.getLeastSignificantBits());
		return buffer.array();
	}
}
