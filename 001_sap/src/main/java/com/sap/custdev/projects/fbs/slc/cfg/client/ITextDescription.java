/*
 * Serializable bean contract for one line of text, holding a numeric line id, a format string and
 * the line's content.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A line of a long text.
 */
public interface ITextDescription extends Serializable {

	public int getTextLineId();

	public void setTextLineId(int textLineId);

	public String getTextFormat();

	public void setTextFormat(String textFormat);

	public String getTextLine();

	public void setTextLine(String textLine);

}
