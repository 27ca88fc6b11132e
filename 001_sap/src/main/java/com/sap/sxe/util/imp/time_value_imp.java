package com.sap.sxe.util.imp;

import com.sap.sxe.util.time_value;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The int holds a time of day as hhmmss in decimal digits.
 */
public class time_value_imp extends int_value_imp implements time_value {

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    private time_value_imp(int i){
        super(i);
    }

    public static time_value_imp get_time_value(int i){
        // There is no range check here, so an invalid time only fails when it is formatted.
        return new time_value_imp(i);
    }

    public static time_value_imp get_time_value(String ext_string){
        // Leading zeros are dropped: "093000" gives 93000, which is 09:30:00. Non-numeric text
        // throws NumberFormatException.
        return get_time_value(Integer.parseInt(ext_string));
    }

    // ------------------------------------------------------------------------
    // Interface to Interfaces
    // ------------------------------------------------------------------------

    // ----- bdt_value protocol---------------------------------------------------

    public int get_type_code() {
        return -7;
    }

    // ----- util_object protocol ---------------------------------


	/**
	 *	Format the time as time_value:hh:mm:ss, where hh is an integer ranging from 0 to 23,
	 * mm is an integer ranging from 0 to 59, and ss is an integer ranging from
	 * 0 to 59. Other values throw an IllegalArgumentException.
	 */
    public String toString(){
		int val = get_value();
		// Splits by decimal digit pairs: 134509 gives ss 9, mm 45 and hh 13, printed as
		// "time_value:13:45:09". 240000 (hh 24) and 60 (ss 60) throw. Negative values also throw,
		// because % keeps the sign.
		int ss = val%100;
		val = val/100;
		int mm = val%100;
		int hh = val/100;

		if(
			hh >= 0 && hh <=23
			&&
			mm >= 0 && mm <= 59
			&&
			ss >= 0 && ss <= 59
			)
		{
			return "time_value:" + maybe_pad_zero(hh) + ":" + maybe_pad_zero(mm) + ":" + maybe_pad_zero(ss);
		}
		else throw new java.lang.IllegalArgumentException(Integer.valueOf(get_value()).toString());
    }

	private String maybe_pad_zero(int x){
		if (x < 10 )
			return "0" + x;
		else
			return Integer.valueOf(x).toString();
	}

    // ----- value protocol --------------------------------------------------------------


    public int get_type_int() {
        return -7;
    }

    // ----- util_saveable -----------------------------------------------------

    public void util_save(ObjectOutputStream out)
    throws IOException{
        // type tag
        out.writeInt(util_object_input_stream.C_BINDING_TIME_VALUE_INT);
        // write the value
        out.writeInt(this.get_value());
    }

    // ------------------------------------------------------------------------
    // Hook shadow methods
    // ------------------------------------------------------------------------

    public static time_value_imp util_load_time (util_object_input_stream in)
    throws IOException
    {
        // Reads only the int, so the tag 6 that util_save writes first must already have been
        // consumed.
        return get_time_value(in.readInt());
    }

}
