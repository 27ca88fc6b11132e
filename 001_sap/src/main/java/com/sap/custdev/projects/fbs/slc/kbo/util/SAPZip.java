package com.sap.custdev.projects.fbs.slc.kbo.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Compresses configuration XML for transport and cuts long texts into lines of fixed length.
 * A compressed text is the deflated UTF-8 form of the XML, written in Base64.
 */
public class SAPZip {

	/** the length of the lines split produces */
	public static final int LINE_LENGTH = 255;

	private static final String TEXT_ENCODING = "UTF-8";

	/** one byte per character, so that bytes and characters map one to one */
	private static final String LINE_ENCODING = "ISO-8859-1";

	private final int level;

	/**
	 * @param level the compression level, 0 (none) to 9 (best)
	 */
	public SAPZip(int level) {
		this.level = level;
	}

	/**
	 * Compresses the text.
	 * 
	 * @throws ZipException if the text cannot be encoded
	 */
	public String zipString(String text) throws ZipException {
		Deflater deflater = new Deflater(level);
		try {
			deflater.setInput(text.getBytes(TEXT_ENCODING));
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!deflater.finished()) {
				int count = deflater.deflate(buffer);
				out.write(buffer, 0, count);
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (UnsupportedEncodingException e) {
			throw zipException(e);
		} finally {
			deflater.end();
		}
	}

	/**
	 * Restores the text that zipString compressed.
	 * 
	 * @throws ZipException if the text is no compressed text
	 */
	public String unzipString(String compressed) throws ZipException {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(Base64.getDecoder().decode(compressed.trim()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new ZipException("Compressed data is incomplete");
				}
				out.write(buffer, 0, count);
			}
			return out.toString(TEXT_ENCODING);
		} catch (IllegalArgumentException e) {
			throw zipException(e);
		} catch (DataFormatException e) {
			throw zipException(e);
		} catch (UnsupportedEncodingException e) {
			throw zipException(e);
		} finally {
			inflater.end();
		}
	}

	/**
	 * Returns the characters of the text as bytes, one byte per character.
	 */
	public static byte[] convertToBytes(String text) throws UnsupportedEncodingException {
		return text.getBytes(LINE_ENCODING);
	}

	/**
	 * Cuts the bytes into lines of LINE_LENGTH characters; the last line may be shorter.
	 */
	public static String[] split(byte[] bytes) throws UnsupportedEncodingException {
		List<String> lines = new ArrayList<String>();
		for (int start = 0; start < bytes.length; start += LINE_LENGTH) {
			int length = Math.min(LINE_LENGTH, bytes.length - start);
			lines.add(new String(bytes, start, length, LINE_ENCODING));
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Puts the lines of a compressed text back together and restores the text.
	 * 
	 * @throws ZipException if the lines hold no compressed text
	 */
	public static String join(String[] lines) throws ZipException {
		StringBuilder compressed = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			compressed.append(lines[i]);
		}
		return new SAPZip(Deflater.DEFAULT_COMPRESSION).unzipString(compressed.toString());
	}

	private static ZipException zipException(Exception cause) {
		ZipException exception = new ZipException(cause.getMessage());
		exception.initCause(cause);
		return exception;
	}
}
