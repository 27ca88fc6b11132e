/*
 * Removes a stored document from the session, after first clearing the conversion engine's
 * identity exchange rate buffer.
 */
package com.sap.spe.document.rfc;

import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.document.IDocument;

/***********************************************************************************************/
/*** exported                                                                            *******/
/***********************************************************************************************/

public class RemoveDocument
    extends DocHandlerAdapter
{
  private static final String IV_DOCUMENT_ID = "IV_DOCUMENT_ID";

  @Override
  public void handleDocRequest()
  {
    String      documentId;
    IDocument spcDocument;

    documentId = getImportString(IV_DOCUMENT_ID);

    spcDocument = session.getDocument(documentId);
    // For an unknown id the failure is only logged; the buffer is not cleared and nothing is
    // removed.
    if(spcDocument == null){
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentId});
      return;
    }

    // Ensure, that the IdentityRateBuffer for IdentityRates is cleared
    ConversionEngineFactory.getFactory().getConversionEngine().clearIdentityExchangeRateBuffer();
    session.removeDocument(documentId);
  }
}
