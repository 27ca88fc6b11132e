/*
 * Date value stored as one int whose digits encode year, month and day as yyyymmdd. It reuses
 * int_value_imp for storage and ordering, and it saves as a binding integer followed by the
 * encoded int.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.util.date_value;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class date_value_imp extends int_value_imp implements date_value {

	protected date_value_imp(int i) { super(i); }

	public static date_value_imp get_date_value(int i) { return new date_value_imp(i); }

	public static date_value_imp get_date_value(String ext_string) {
		return get_date_value(Integer.parseInt(ext_string));
	}


	public int get_type_code() { return -6; }

	// the value is encoded as yyyymmdd
	public String toString() {
		// An encoded value ending in the digits 0315 yields dd 15 and mm 3, with the remaining
		// leading digits as yyyy. A month outside 1..12 or a day outside 1..31 throws instead of
		// formatting.
		int val = get_value();
		int dd = val % 100;
		val /= 100;
		int mm = val % 100;
		int yyyy = val / 100;
		if (mm >= 1 && mm <= 12 && dd >= 1 && dd <= 31)
			return "date_value:"+mm+"/"+dd+"/"+yyyy;
		else
			throw new IllegalArgumentException(Integer.valueOf(val).toString());
	}

	public int get_type_int() {
  	return -6;
	}

  /**
   * Casts the argument, so a non-date value throws ClassCastException.
   */
  public boolean lt(Object v) { return lt((date_value_imp) v); }
  protected boolean lt(date_value_imp v) { return super.lt(v); }

	public void util_save(ObjectOutputStream out) throws IOException {
		out.writeInt(util_object_input_stream.C_BINDING_DATE_VALUE_INT);
		out.writeInt(get_value());
	}

	public static date_value_imp util_load_date(util_object_input_stream in)
		throws IOException 
	{
		// Reads only the encoded int; the binding integer written first by util_save is not read
		// here.
		return get_date_value(in.readInt());
	}


	private static class decoded_date {
		int m_yyyy;
		int m_mm;
		int m_dd;

		decoded_date(int date) {
  		int val = date;
			m_dd = val % 100;
			val /= 100;
			m_mm = val % 100;
			m_yyyy = val / 100;
			if (m_mm < 1 || m_mm > 12 || m_dd < 1 || m_dd > 31)
				throw new IllegalArgumentException(Integer.valueOf(val).toString());
		}
	}
}
