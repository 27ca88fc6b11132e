/*
 * Declares how callers obtain pricing products, documents and sessions, and how they look up the
 * relevant attributes for an application, condition type and algorithm.
 */
package com.sap.spe.document;

import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.transactiondata.IPricingProduct;

/**
 * Document engine creates pricing products, documents and sessions and
 * provides the relevant attributes.
 */

public interface IDocumentEngine {

	/**
	 * The unit and currency arrive as names, and ConversionMissingDataException is declared.
	 */
	public IPricingProduct createPricingProduct(String productId,
			String unitName, String currencyName, String name) 
			throws ConversionMissingDataException;

	public IDocument createDocument(String documentType, String documentNumber,
			String curencyUnitName);

	/**
	 * Same as the overload above, except the document currency is passed as an ICurrencyUnit
	 * instead of by name.
	 */
	public IDocument createDocument(String documentType, String documentNumber,
			ICurrencyUnit docCurrency);

	/**
	 * The lookup is declared to throw ConditionInconsistentDBException.
	 */
	public IRelevantAttributes getRelevantAttributes(String application,
			String conditionType, String algorithm) throws ConditionInconsistentDBException;

    public ISession createSession();

}
