/*
 * Carries one text line with an int id and a format string, as a mutable serializable bean.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;

/**
 * A line of a long text.
 */
public class TextDescription implements ITextDescription, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int defaulting to 0; nothing here orders lines or checks that ids are unique, so
	 * sorting lines by id is left to the caller.
	 */
	private int textLineId;
	private String textFormat;
	private String textLine;

	@Override
	public int getTextLineId() {
		return textLineId;
	}

	@Override
	public void setTextLineId(int textLineId) {
		this.textLineId = textLineId;
	}

	@Override
	public String getTextFormat() {
		return textFormat;
	}

	@Override
	public void setTextFormat(String textFormat) {
		this.textFormat = textFormat;
	}

	@Override
	public String getTextLine() {
		return textLine;
	}

	@Override
	public void setTextLine(String textLine) {
		this.textLine = textLine;
	}

	@Override
	public String toString() {
		return "TextDescription [textLineId=" + textLineId + ", textFormat=" + textFormat + ", textLine=" + textLine + "]";
	}

}
