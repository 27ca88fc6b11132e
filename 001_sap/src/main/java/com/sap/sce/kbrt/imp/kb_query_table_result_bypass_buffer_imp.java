/*
 * Row enumeration over a database result for a variant table query. Each nextElement turns the
 * current row into a bdt_value array with one entry per column characteristic, converted by that
 * characteristic's type descriptor. Result column i corresponds to m_column_cistics[i]. The query
 * sequence passed to the constructor is not kept, and close finishes the result.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.imp.bdt_type_imp;

class kb_query_table_result_bypass_buffer_imp
	implements com.sap.sce.kbrt.kb_query_table_result_bypass_buffer
{
	private kb_table m_table;
	private kb_cstic[] m_column_cistics;
	private res m_result;
	private boolean m_cursor_set_p = false;

	kb_query_table_result_bypass_buffer_imp(kb_table table,
	  kb_class_query_seq query_seq, kb_cstic[] column_cstics, res result)
	{
		m_table = table;
		m_column_cistics = column_cstics;
		m_result = result;
	}

	@Override
	public kb_table kb_get_table()
	{ return m_table; }


	@Override
	public kb_cstic kb_column(int column)
	throws ArrayIndexOutOfBoundsException
	{ return m_column_cistics[column]; }

	/**
	 * Linear search by equals; returns -1 when the characteristic is not one of the columns.
	 */
	@Override
	public int kb_column(kb_cstic cstic)
	{
		for (int i = 0; i < m_column_cistics.length; i++)
		{
			if (cstic.equals(m_column_cistics[i]))
			{ return i; }
		};
		return -1;
	}

	@Override
	public boolean hasMoreElements()
	{
		if (m_result == null || (res.db_empty_results_p(m_result)))
		{
			return false;
		}
		else
		{
			return ! m_result.db_eof_p();
		}
	}

	@Override
	public bdt_value[] nextElement()
	{
		// The first call moves the cursor to the first row. Every call then reads the current row
		// and advances, so hasMoreElements turns false once the last row has been returned. A null
		// or empty result makes the first call throw NoSuchElementException.
		if (m_cursor_set_p == false)
		{
			if (hasMoreElements())
			{
				m_result.db_first_row_p();
				m_cursor_set_p = true;
			}
			else
			{
				throw new java.util.NoSuchElementException();
			}
		};
		bdt_value[] value = new bdt_value[m_column_cistics.length];
		for (int i = 0; i< m_column_cistics.length; i++)
		{
			bdt_type_imp type = ( bdt_type_imp )
									m_column_cistics[i].kb_get_type_descriptor();
			Object raw_result;

			int db_col_type = m_result.db_get_col_type(i);
			// The database column type chooses the getter, and a type outside the listed codes
			// raises exc_inconsistent_database. Null database values become null entries instead
			// of converted values.
			switch(db_col_type)
			{
			case res.C_STRING_TYPE:
			case 12:
			case 20:
			case 21:
						// string values are taken untrimmed
						raw_result = m_result.db_get_row_element_string( i );
						break;
			case res.C_INT_TYPE:
						raw_result = m_result.db_get_row_element_int( i );
						break;
			case res.C_FLOAT_TYPE:
			case 7:
			case 9:
						raw_result =
							m_result.db_get_row_element_double( i );
						break;
			case res.C_DECIMAL_TYPE:
					raw_result =
						m_result.db_get_row_element_decimal( i, 0 );
					
					break;
			default:
					throw new exc_inconsistent_database(
							"Unsupported variant column type" + i
								+ type + " for column " + m_column_cistics[i] 
								+ " in table " + m_table);
			};
			if (raw_result != null)
			{
				value[i] = ( bdt_value ) type.get_value( raw_result );
			}
			else value[i] = null;
			
		};
		m_result.db_next_row_p();
		return value;
	}

	@Override
	public void close()
	{ m_result.db_finish(); }

	public int kb_get_column_count()
	{ return m_column_cistics.length; }
}
