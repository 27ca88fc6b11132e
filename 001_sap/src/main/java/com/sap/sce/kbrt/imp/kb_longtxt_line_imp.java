/*
 * One line of a long text, holding a line id, the text and a format tag, and compared by value.
 * kb_longtxt_seq_imp builds these with ids counting from 1 and tags "/", "=" or empty.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_longtxt_line;

import java.util.Objects;

public class kb_longtxt_line_imp implements com.sap.sce.kbrt.kb_longtxt_line
{
	private java.lang.Integer m_lineid = null;
	private java.lang.String m_line = null;
	private java.lang.String m_textform = null;

	public kb_longtxt_line_imp(java.lang.Integer lineid, java.lang.String line, java.lang.String textform)
	{
		m_lineid = lineid;
		// A null line is stored as an empty string, so equals, hashCode and toString can use
		// m_line without a null check.
		if (line == null) m_line = "";
		else m_line = line;
		m_textform = textform;
	}

/****************
 * redefinitions of object
 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof kb_longtxt_line_imp)
		{
			kb_longtxt_line_imp tmp_line = (kb_longtxt_line_imp)o;
			return Objects.equals(m_lineid, tmp_line.m_lineid) &&
				m_line.equals(tmp_line.m_line) &&
				m_textform.equals(tmp_line.m_textform);
		}
		else return false;
	}

	@Override
	public int hashCode()
	{
		// Built from the same three fields as equals, so equal lines hash alike. A null line id
		// contributes 0 through Objects.hashCode.
		return Objects.hashCode(m_lineid) ^ m_line.hashCode() ^ m_textform.hashCode();

	}

	@Override
	public java.lang.String toString()
	{
		return "[lineid=" + m_lineid + ",line=" + m_line + ",textform=" + m_textform + "]";
	}

	@Override
	public java.lang.Integer kb_get_lineid() { return m_lineid; }
	@Override
	public java.lang.String kb_get_line() { return m_line; }
	@Override
	public java.lang.String kb_get_textform() { return m_textform; }
}
