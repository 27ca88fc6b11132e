/*
 * Counts the subparts of the current instance that match object type MARA, class type 300 and a
 * material key taken from the arguments, and whose named characteristic has a given value. The
 * count is written into the result argument. Returns true on success and false on any exception,
 * including a missing instance.
 */
package com.sap.sce.user;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;

import java.util.Enumeration;

public class ZZ_SUM_MODALITY
		implements sce_user_fn
{
	private static String C_OBJ_TYPE = "MARA";
	private static String C_CLASS_TYPE = "300";
	private static String C_CHAR  = "MODALITY_CHAR";
	private static String C_CHAR_VALUE = "MODALITY_CHAR_VALUE";
	private static String C_MATERIAL = "MODALITY_MATERIAL";
	
	private static String C_RESULT = "MODALITY_RESULT";

	public boolean execute( fn_args args, Object obj )
	{
		try
		{
			int count = 0;
			String obj_type   = C_OBJ_TYPE;
			String class_type = C_CLASS_TYPE;
			String class_key  = args.get_value( C_MATERIAL );
			String cstic_name = args.get_value( C_CHAR );
			String cstic_value = args.get_value( C_CHAR_VALUE );
			ddb_inst inst   = args.get_instance();
			if ( inst == null ) 
				throw new java.lang.IllegalArgumentException( "no instance found by args.get_instance()");
			ddb_inst_seq subpart_seq = scelib.get_subparts( inst, obj_type, class_type, class_key );
			ddb_inst subpart = null;
			Enumeration subparts = subpart_seq.elements();
			while ( subparts.hasMoreElements() )
			{
				subpart = (ddb_inst) subparts.nextElement();
				// The comparison is exact string equality. For example, subpart values "A", "B",
				// "A" checked against "A" give a count of 2.
				if ( scelib.get_value( subpart, cstic_name ).equals( cstic_value ) )
					count++;
			}
			// The int overload turns the count into text such as "2", which is then parsed by the
			// result characteristic's type.
			args.set_value( C_RESULT, count );
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
