package com.sap.spc.document.rfc.stateless.pricing;

import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Location;

/**
 * Stateless Calculate Price that resolves the pricing product via the SPC product engine.
 * Errors while reading the product are appended to the protocol of the item.
 */
public class CalculatePriceImpl extends com.sap.spe.document.rfc.stateless.CalculatePriceImpl
{
  protected static Location location = Location.getLocation(CalculatePriceImpl.class);

  /**
   * Reads the pricing product through the SPC product engine for the given data model. Read errors
   * are not rethrown: each one is logged and added to the protocol of the item identified by
   * itemId.
   */
  @Override
  protected IPricingProduct getProduct(
    String productID,
    String dataModel,
    String itemId)
  {
    location.entering("ChangeItemHandler.getProduct(...)", Args.set(productID, dataModel));
    ISPCProduct productEO = null;

    IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(dataModel);

    //get the pricing product
    try
    {
      productEO = prodEng.getSPCDocumentProduct(productID);
    }
    catch (ProductInconsistentDBException e)
    {
      location.errorT("ProductInconsistenDBException");
      // All three caught exceptions are handled the same way, and productEO stays null in each
      // case.
      appendProtocolLine(e, itemId);
    }
    catch (ConversionMissingDataException e)
    {
      location.errorT("ConversionMissingDataException");
      appendProtocolLine(e, itemId);
    }
    catch (ConversionInconsistentDataException e)
    {
      location.errorT("ConversionInconsistentDataException");
      appendProtocolLine(e, itemId);
    }

    //	 and finally return the product (null on error) to caller
    location.exiting("ChangeItemHandler.getProduct(...)");
    // The value is null if any of the exceptions above was caught, so callers must handle a
    // missing product without an exception.
    return productEO;
  }
}
