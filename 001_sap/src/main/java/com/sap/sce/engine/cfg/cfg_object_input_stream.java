package com.sap.sce.engine.cfg;

import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.kb_object_input_stream;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.tmsi_knowledge_type;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

/**
 * Stream from which a saved configuration is read back: knowledge types are read as their
 * database values, owner factories as the factory id that explc_owner writes.
 */
public class cfg_object_input_stream extends kb_object_input_stream {

  public cfg_object_input_stream(InputStream input_stream) throws IOException, StreamCorruptedException {
    super(input_stream);
  }

  /** Reads a knowledge type saved as its database value. */
  public tmsi_knowledge_type tmsx_load_knowledge_type() throws IOException {
    return ddbc_kntype.ddb_get_kntype(readUTF());
  }

  /** Reads an owner factory saved as its factory id. */
  public tmsc_owner tmsx_load_owner_factory() throws IOException {
    int factory_id = readInt();
    if (factory_id == explc_owner.C_EXPL_FACTORY_ID)
      return explc_owner.C_FACTORY;
    throw new exc_not_reached();
  }
}
