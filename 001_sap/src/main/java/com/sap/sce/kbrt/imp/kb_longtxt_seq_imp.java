/*
 * Stores a long text as a linked list of numbered lines that fit a width, and joins them back into
 * one string. Both building constructors pass each paragraph to addLine, which tags the first
 * piece "/", a piece split at a space with an empty tag, and a piece cut mid-word "=".
 * kb_get_text_as_string reads these tags to choose a newline, a space or nothing between lines.
 * Line ids come from the current list length, so lines must be appended in order.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_longtxt_line;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.sys.seq.vector;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class kb_longtxt_seq_imp extends linked_list implements com.sap.sce.kbrt.kb_longtxt_seq
{
	public final static kb_longtxt_seq_imp C_EMPTY = new kb_longtxt_seq_imp();
	
	public kb_longtxt_seq_imp()
	{
	}

	public kb_longtxt_seq_imp(String text, int lineWidth)
	{
		StringTokenizer tokens =
			new StringTokenizer(text, "\n", true);
		boolean newLine = false;
		while (tokens.hasMoreTokens())
		{
			String line = tokens.nextToken();
			if (line.equals("\n"))
			{
				if (newLine)
				{
					// Two newline tokens in a row mark an empty paragraph, so "a\n\nb" gives the
					// lines "a", "" and "b". A single newline only starts the next paragraph.
					addLine("", lineWidth, true, false);
				}
				newLine = true;
			}
			else
			{
				addLine(line, lineWidth, true, false);
				newLine = false;
			}
		}
	}

	public kb_longtxt_seq_imp(vector lines, int lineWidth)
	{
		Enumeration enume = lines.elements();
		// Starts true so the first element opens a paragraph. After that, an element opens one
		// only when the previous element ended with a newline; otherwise it continues the
		// paragraph with an empty tag.
		boolean newLine = true;
		String lineBody = null;
		while (enume.hasMoreElements())
		{
			String line = (String)enume.nextElement();
			boolean nextNewLine;
			if (line.endsWith("\n"))
			{
				lineBody = line.substring(0,line.length() - 1);
				nextNewLine = true;
			}
			else
			{
				lineBody = line;
				nextNewLine = false;
			}
			addLine(lineBody, lineWidth, newLine, false);
			newLine = nextNewLine;
		}
	}

	/**
	 * Splits recursively: the head ends just after the last space within the first lineWidth
	 * characters, or is cut at lineWidth if there is no such space. With width 8, "hello world
	 * foo" gives "hello ", "world " and "foo". With width 4, "abcdefghij" gives "abcd", "efgh" and
	 * "ij", and the last two are tagged "=".
	 */
	private void addLine(String line, int lineWidth, boolean first, boolean isExtention)
	{
		String format = "";
		if (first)
		{
			format = "/";
		}
		else if (isExtention) format = "=";

		if (line.length() <= lineWidth)
		{
			addLast(new kb_longtxt_line_imp(length() + 1, line, format));

		}
		else
		{
			int split_pos = line.lastIndexOf(' ', lineWidth - 1 );
			boolean natural_split = (split_pos >= 0);
			if (split_pos < 0)
			{
				split_pos = Math.min(line.length(), lineWidth);
			} 
			else 
			{
				// Stepping past the space keeps it at the end of the head, so joining adds no
				// second space.
				split_pos++;
			}

			String head = line.substring(0,0+split_pos);
			String tail = line.substring(split_pos);
			addLast(new kb_longtxt_line_imp(length() + 1, head, format));
			addLine(tail, lineWidth, false, !natural_split);
		}
	}



	public String kb_get_text_as_string()
	{
		return kb_get_text_as_string(true);
	}

	@Override
	public String kb_get_text_as_string(boolean formatted)
	{
		StringBuffer buffer = new StringBuffer();
		Enumeration enume = elements();
		boolean firstLine = true;
		kb_longtxt_line nextLine = null;
		kb_longtxt_line line = null;
		while (enume.hasMoreElements())
		{
			if (nextLine == null)
			{
				line = (kb_longtxt_line)enume.nextElement();
				if (enume.hasMoreElements())
				{
					nextLine = (kb_longtxt_line)enume.nextElement();
				}
			}
			else
			{
				line = nextLine;
				nextLine = (kb_longtxt_line)enume.nextElement();
			}
			if (!firstLine &&
				line.kb_get_textform() != null &&
				line.kb_get_textform().trim().length() > 0 &&
				!line.kb_get_textform().equals("=") &&
				formatted)
			{
				buffer.append('\n');
			}
			firstLine = false;
			if (line.kb_get_line() != null)
			{
				buffer.append(line.kb_get_line());
			}
			if (nextLine != null && 
				(!formatted ||
				nextLine.kb_get_textform() == null ||
				nextLine.kb_get_textform().trim().length() == 0) &&
				!line.kb_get_line().endsWith(" ") &&
				!(nextLine.kb_get_textform() != null &&
				nextLine.kb_get_textform().equals("=")))
			{
				buffer.append(" ");
			}
		}
		// The loop stops while the last line is still held in nextLine, so it is written here,
		// with no trailing space. With a single line, nextLine stays null and this step is
		// skipped.
		if (nextLine != null)
		{
			line = nextLine;
			nextLine = null;
			if (line.kb_get_textform() != null &&
				line.kb_get_textform().trim().length() > 0 &&
				!line.kb_get_textform().equals("=") &&
				formatted)
			{
				buffer.append('\n');
			}
			if (line.kb_get_line() != null)
			{
				buffer.append(line.kb_get_line());
			}
		}
		return buffer.toString();
	}
}
