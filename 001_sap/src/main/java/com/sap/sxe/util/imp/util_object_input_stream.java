package com.sap.sxe.util.imp;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * Declarations of binding type identifiers for object input streams.
 */
public abstract class util_object_input_stream
extends ObjectInputStream
{
	// binding types for object streams representing knowledge repositories
	public static final int C_BINDING_BOOL_VALUE_INT = 0;
	/**
	 * These values identify binding types read from streams, so each must stay unique and
	 * unchanged.
	 */
	public static final int C_BINDING_FIXED_VALUE_INT = 1;
	public static final int C_BINDING_FLOAT_VALUE_INT = 2;
	public static final int C_BINDING_CURRENCY_VALUE_INT = 3;
	public static final int C_BINDING_INT_VALUE_INT = 4;
	public static final int C_BINDING_DATE_VALUE_INT = 5;
	public static final int C_BINDING_TIME_VALUE_INT = 6;
	public static final int C_BINDING_SYMBOL_VALUE_INT = 7;
	public static final int C_BINDING_MULTI_VALUE_INT = 8;
	public static final int C_BINDING_KB_TYPE_INT = 9;
	public static final int C_BINDING_OO_CLASS_INT = 10;
	public static final int C_BINDING_INSTANCE_VALUE_INT = 11;
	public static final int C_BINDING_BOOLEAN_DOMAIN_INT = 12;
	public static final int C_BINDING_NUMERIC_DOMAIN_INT = 13;
	public static final int C_BINDING_XNUMERIC_INTERVAL_DOMAIN_INT = 14;
	public static final int C_BINDING_XNUMERIC_INTERVAL_INT = 15;
	public static final int C_BINDING_SYMBOL_DOMAIN_INT = 16;
	/**
	 * Out of sequence: other domain is 31, after the contiguous range 0 to 21.
	 */
	public static final int C_BINDING_OTHER_DOMAIN_INT = 31;
	/**
	 * The unconstrained codes 17 to 21 pair with 12, 16, 13, 14 and 15 in that order, not in
	 * numeric order.
	 */
	public static final int C_BINDING_UNCONSTRAINED_BOOLEAN_DOMAIN_INT = 17;
	public static final int C_BINDING_UNCONSTRAINED_SYMBOL_DOMAIN_INT = 18;
	public static final int C_BINDING_UNCONSTRAINED_NUMERIC_DOMAIN_INT = 19;
	public static final int C_BINDING_UNCONSTRAINED_XNUMERIC_INTERVAL_DOMAIN_INT = 20;
	public static final int C_BINDING_UNCONSTRAINED_XNUMERIC_INTERVAL_INT = 21;		
	/**
	 * Pairs with C_BINDING_OTHER_DOMAIN_INT (31).
	 */
	public static final int C_BINDING_UNCONSTRAINED_OTHER_DOMAIN_INT = 32;

	/**
	 * Creates an object input stream with <code>input_stream</code> as the underlying stream.
	 * @param input_stream the underlying input stream from which serialized data for objects is read.
	 * @exception IOException if an error occurs in reading the header of the stream.
	 * @exception StreamCorruptedException if the input stream is not a valid serialization stream.
	 */
	public util_object_input_stream (InputStream input_stream)
	throws IOException, StreamCorruptedException
	{
		// The superclass constructor reads and checks the stream header here, so construction
		// blocks until the header is available.
		super (input_stream);
	}
	
}
