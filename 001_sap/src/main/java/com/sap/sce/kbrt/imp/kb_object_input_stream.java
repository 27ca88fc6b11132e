/*
 * Object input stream that restores knowledge-base observables. kb_load_observable reads an int
 * type code and dispatches on it, and the characteristic and decomposition item loaders receive
 * this stream so they can read the rest of the data. This class only stores the knowledge base and
 * control set through its accessors.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.tms.imp.tmsc_object_input_stream;

public abstract class kb_object_input_stream extends tmsc_object_input_stream
{

/****************
 * constructor
 */
	public kb_object_input_stream(java.io.InputStream input_stream)
		throws java.io.IOException, java.io.StreamCorruptedException
	{
		super(input_stream);
	}

/****************
 * attributes
 */
	private kbrti_internal m_kb;
	private kbrti_pms_control m_control;
	
	public kbrti_internal get_kb() { return m_kb; }
	public void set_kb(kbrti_internal kb) { m_kb = kb; }
		
	public void set_control(kbrti_pms_control control) { m_control = control; }
	public kbrti_pms_control get_control() { return m_control; }

/****************
 * manipulators
 */
	public kb_observable kb_load_observable() throws java.io.IOException
	{
		return kb_load_observable(readInt());
	}

	// type codes of stored observables
	public final static int C_OBSERVABLE_TYPE_INT = 1;
	public final static int C_OBSERVABLE_CSTIC_INT = 2;
	public final static int C_OBSERVABLE_DECOMP_ITEM_INT = 3;
	public final static int C_PMS_PATTERN_INT = 4;
	public final static int C_PMS_SEGMENT_INT = 0;

	/**
	 * Code 1 maps to the shared type observable without reading further data, and codes 2 and 3
	 * delegate to the static loaders. Any other code, including C_PMS_PATTERN_INT and
	 * C_PMS_SEGMENT_INT, raises exc_not_reached here, though a subclass can override this
	 * protected method.
	 */
	protected kb_observable kb_load_observable(int code) throws java.io.IOException
	{
		switch (code)
		{
			case C_OBSERVABLE_TYPE_INT:
				return kb_type_observable.C_TYPE;
			case C_OBSERVABLE_CSTIC_INT:
				return kb_cstic_imp.kb_load(this);
			case C_OBSERVABLE_DECOMP_ITEM_INT:
				return kb_decomp_item_imp.kb_load(this);
			default:
				throw new exc_not_reached();
		}
	}

}
