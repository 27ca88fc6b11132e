/*
 * Handles one RFC call by reading message number 60 of message class PRC_MESSAGES_EXT and only
 * logging its text, so it writes nothing back to the call. Init and destroy do nothing, and each
 * request repeats the same lookup. Lookup failures are traced and never reach the caller.
 */
package com.sap.spc.document.rfc.test;

import com.sap.conn.jco.AbapException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.internationalization.Message;
import com.sap.vmc.internationalization.MessageResourceManager;
import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

public class PricingTest implements Handler
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(PricingTest.class.getName());

  /* (non-Javadoc)
   * @see com.sap.vmc.RFCContainer.Handler#init(com.sap.vmc.RFCContainer.HandlerContext)
   */
  @Override
  public void init(HandlerContext context) throws HandlerAbortException
  {
    // nothing to do
  }

  /* (non-Javadoc)
   * @see com.sap.vmc.RFCContainer.Handler#destroy()
   */
  @Override
  public void destroy()
  {
    // nothing to do
  }

  /* (non-Javadoc)
   * @see com.sap.vmc.RFCContainer.Handler#handleRequest(com.sap.vmc.RFCContainer.Call)
   */
  @Override
  public void handleRequest(Call functionCall)
    throws AbapException, HandlerAbortException
  {
    try
    {
      String messageClass = "PRC_MESSAGES_EXT";
      int number = 60;
      MessageResourceManager messageResourceManager =
        ResourceManagerFactory
          .createFactory()
          .getMessageResourceManager(messageClass);

      // The two fixed string arguments fill the message text. The result may be null, so it is
      // checked before its texts are read.
      Message message =
        messageResourceManager.getMessage(number, "0PR0", "79.98");
      // With debug off, the message is still fetched but none of its content is used.
      if (logging.beDebug())
      {
        logging.debugT(
          "handleRequest()",
          "T100 message for " + messageClass + " / " + number);
        if (message != null)
        {
          logging.debugT(
            "handleRequest()",
            "localized message: " + message.getLocalizedMessage());
          logging.debugT(
            "handleRequest()",
            "localized long message: " + message.getLocalizedLongMessage());
        }
      }
    }
    catch (ResourceException ex)
    {
      // The ResourceException is logged and swallowed, so the RFC caller sees a normal return with
      // no error.
      logging.traceThrowableT(
        logging.getSeverityError(),
        "T100 message could not be read",
        ex);
    }
  }

}
