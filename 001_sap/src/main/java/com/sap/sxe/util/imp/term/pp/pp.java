package com.sap.sxe.util.imp.term.pp;

import com.sap.sxe.util.termi;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * Prints terms in prefix form, "(op arg1 arg2)", a negated term as "(not ...)". A term that does
 * not fit into the rest of the line is broken: each argument goes on a line of its own, indented
 * below its operator.
 */
public class pp
{
  private final PrintWriter m_out;
  private final int m_width;
  private final int m_indent;
  private int m_column;

  /**
   * @param out    the writer printed to
   * @param width  the length of a line
   * @param indent the indentation of the first line
   * @param column the column the printing starts at
   */
  public pp(PrintWriter out, int width, int indent, int column)
  {
    m_out = out;
    m_width = width;
    m_indent = indent;
    m_column = column;
  }

  /** Prints the argument: a term, a list of terms or any other object. */
  public void pp_arg(Object arg)
  {
    while (m_column < m_indent) {
      print(" ");
    }
    pp_arg(arg, m_indent);
  }

  private void pp_arg(Object arg, int indent)
  {
    String flat = flat(arg);
    if (m_column + flat.length() <= m_width || !(arg instanceof termi)) {
      print(flat);
      return;
    }
    termi term = (termi) arg;
    String head = "(" + (term.term_get_negation_mark() ? "not (" : "") + term.term_get_op();
    print(head);
    int inner = indent + 2;
    Object[] args = { term.term_get_underlying_object_arg1(), term.term_get_underlying_object_arg2() };
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        continue;
      }
      newline(inner);
      pp_arg(args[i], inner);
    }
    print(term.term_get_negation_mark() ? "))" : ")");
  }

  /** The argument on one line. */
  static String flat(Object arg)
  {
    if (arg instanceof termi) {
      termi term = (termi) arg;
      StringBuffer result = new StringBuffer("(").append(term.term_get_op());
      Object arg1 = term.term_get_underlying_object_arg1();
      Object arg2 = term.term_get_underlying_object_arg2();
      if (arg1 != null) {
        result.append(' ').append(flat(arg1));
      }
      if (arg2 != null) {
        result.append(' ').append(flat(arg2));
      }
      result.append(')');
      return term.term_get_negation_mark() ? "(not " + result + ")" : result.toString();
    }
    if (arg instanceof Collection) {
      StringBuffer result = new StringBuffer("(");
      for (Iterator it = ((Collection) arg).iterator(); it.hasNext();) {
        result.append(flat(it.next()));
        if (it.hasNext()) {
          result.append(' ');
        }
      }
      return result.append(')').toString();
    }
    return String.valueOf(arg);
  }

  private void print(String text)
  {
    m_out.print(text);
    m_column += text.length();
  }

  private void newline(int indent)
  {
    m_out.println();
    m_column = 0;
    while (m_column < indent) {
      print(" ");
    }
  }
}
