/*
 * Reads product short texts from a table through the db layer, always filtering by the logon
 * client taken from the runtime user info. getProductDescription also filters by the logon
 * language and returns the first matching text, or null when no row matches.
 * getProductDescriptions returns every text of the product together with its language, as an array
 * that is empty rather than null when nothing matches.
 */
package com.sap.spc.product.dao.legacy;

import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.dao.ProductDescriptionDAO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a way of communicating with storage.
 */
public class ProductDescriptionDAOImpl implements ProductDescriptionDAO {

	/**
	 * Holds the table and column names used by both methods for the filters and projections.
	 */
	static final class ProductDescription {
		static final String TABLE_NAME = "MAKT";
		static final String CLIENT = "MANDT";
		static final String PRODUCT_GUID = "MATNR";
		static final String LANGU = "SPRAS";
		static final String SHORT_TEXT = "MAKTX";
	}

	/**
	 * retrieves product short text from database.
	 */
	@Override
	public String getProductDescription(String productGUID){

		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		String language = RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();

		sys_query_pair[] queryPair = new sys_query_pair[3];
		queryPair[0] = new sys_query_pair(ProductDescription.CLIENT, client);
		queryPair[1] = new  sys_query_pair(ProductDescription.LANGU, language);
		queryPair[2] = new  sys_query_pair(ProductDescription.PRODUCT_GUID, productGUID);
		String[] projection = {ProductDescription.SHORT_TEXT};

		res resultSet = db.getDb().db_read_table(true,
												ProductDescription.TABLE_NAME,
												queryPair,
												projection);
		String description = null;
		// When no row matches, the method returns null.
		if (!res.db_empty_results_p(resultSet)) {
			// Column 0 is the only projected column, and only the first matching row is read.
			description = resultSet.db_get_row_element_string(0);
			resultSet.db_finish();
		}

		return description;
	}
	

	/**
	 * retrieves product short texts with languages from database.
	 */
	@Override
	public IProductDescription[] getProductDescriptions(String productGUID){
		
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		
		sys_query_pair[] queryPair = new sys_query_pair[2];
		queryPair[0] = new sys_query_pair(ProductDescription.CLIENT, client);
		queryPair[1] = new  sys_query_pair(ProductDescription.PRODUCT_GUID, productGUID);
		// The projection order fixes the column indexes read below: index 0 is the short text and
		// index 1 the language.
		String[] projection = {ProductDescription.SHORT_TEXT, ProductDescription.LANGU};

		res resultSet = db.getDb().db_read_table(true,
												ProductDescription.TABLE_NAME,
												queryPair,
												projection);
		List<IProductDescription> productDescriptions = new ArrayList<IProductDescription>();
		if (!res.db_empty_results_p(resultSet)) {
			try {
				// The do-while reads the current row before advancing, so the first row is used
				// without an earlier db_next_row_p call. For example, two matching rows give two
				// descriptions.
				do {
					String description = resultSet.db_get_row_element_string(0);
					String lang = resultSet.db_get_row_element_string(1);
					IProductDescription productDescription = new com.sap.spc.product.bo.ProductDescription(description, lang);
					productDescriptions.add(productDescription);
				} while (resultSet.db_next_row_p());
			} finally {
				// Runs even if reading a row or building a description throws, so the result set
				// is finished in every case.
				resultSet.db_finish();
			}
		}
		// The array's runtime type is bo.ProductDescription[], which ProductDescriptionOM depends
		// on when it casts the cached value. With no rows, this is an empty array rather than
		// null.
		return productDescriptions.toArray(new com.sap.spc.product.bo.ProductDescription[productDescriptions.size()]);
	}

}
