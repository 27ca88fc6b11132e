package com.sap.custdev.projects.fbs.slc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * File helpers used to copy the configuration files out of the application jar.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Returns the first line of the manifest file that starts with the key, e.g.
	 * "Bundle-Version: 1.0.0", or null if there is none.
	 */
	public static String getLineFromManifest(File manifestFile, String key) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(manifestFile));
		try {
			return findLine(reader, key);
		} finally {
			reader.close();
		}
	}

	/**
	 * Returns the first line of the manifest inside the jar that starts with the key, or null if
	 * the jar has no such manifest or line.
	 * 
	 * @param jarRootLocation the path of the jar file
	 * @param metaDir the directory of the manifest inside the jar, e.g. "META-INF/"
	 * @param manifestName the file name of the manifest, e.g. "MANIFEST.MF"
	 */
	public static String getLineFromJar(String jarRootLocation, String metaDir, String manifestName, String key)
			throws IOException {
		JarFile jar = new JarFile(jarRootLocation);
		try {
			ZipEntry entry = jar.getEntry(metaDir + manifestName);
			if (entry == null) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(jar.getInputStream(entry), "UTF-8"));
			try {
				return findLine(reader, key);
			} finally {
				reader.close();
			}
		} finally {
			jar.close();
		}
	}

	/**
	 * Copies the manifest of the jar into the given file; its directories are created as needed.
	 * Nothing is written if the jar has no manifest.
	 */
	public static void copyManifestFile(String metaDir, String manifestName, String jarRootLocation, File manifestFile)
			throws IOException {
		JarFile jar = new JarFile(jarRootLocation);
		try {
			ZipEntry entry = jar.getEntry(metaDir + manifestName);
			if (entry == null) {
				return;
			}
			File parent = manifestFile.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = jar.getInputStream(entry);
			try {
				OutputStream out = new FileOutputStream(manifestFile);
				try {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			jar.close();
		}
	}

	/**
	 * Deletes the file, or the folder with everything below it. Returns true if nothing of it is
	 * left.
	 */
	public static boolean deleteFileOrFolder(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteFileOrFolder(children[i]);
			}
		}
		return file.delete();
	}

	/**
	 * Copies all characters from the reader to the writer and closes both.
	 */
	public static void copyFile(InputStreamReader in, OutputStreamWriter out) throws IOException {
		try {
			char[] buffer = new char[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	private static String findLine(Reader source, String key) throws IOException {
		BufferedReader reader = source instanceof BufferedReader ? (BufferedReader) source : new BufferedReader(source);
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(key)) {
				return line;
			}
		}
		return null;
	}
}
