package com.sap.sce.kbrt.imp;

/**
 * The loader that reads the knowledge bases from the database of the server.
 */
public class kbrtc_crm_loader extends kbrtc_db_loader
{
  private static final long serialVersionUID = 1L;

  protected kbrtc_crm_loader(int application, Boolean isRich)
  {
    super(application, isRich);
  }
}
