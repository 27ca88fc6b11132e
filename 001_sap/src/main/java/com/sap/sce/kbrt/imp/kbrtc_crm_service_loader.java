package com.sap.sce.kbrt.imp;

/**
 * The loader of the pricing service: it reads the knowledge bases from the database of the
 * server like the loader of the configuration, with a factory of its own.
 */
public class kbrtc_crm_service_loader extends kbrtc_db_loader
{
  private static final long serialVersionUID = 1L;

  protected kbrtc_crm_service_loader(int application)
  {
    super(application);
    if (m_factory == null)
      m_factory = new kb_factory_imp(this);
  }
}
