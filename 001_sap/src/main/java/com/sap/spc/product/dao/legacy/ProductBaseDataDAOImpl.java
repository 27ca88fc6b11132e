package com.sap.spc.product.dao.legacy;

import com.sap.spc.product.IProductUnits;
import com.sap.spc.product.bo.ProductUnits;
import com.sap.spc.product.dao.ProductBaseDataDAO;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spc.product.to.ProductBaseDataTO;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.math.BigDecimal;

/**
 * Reads product master data from the material tables of the ERP data model: a product is a
 * material, its GUID and id are the material number, and its type is the product type of
 * materials.
 */
public class ProductBaseDataDAOImpl implements ProductBaseDataDAO {

	/** the product type of materials */
	static final String PRODUCT_TYPE_MATERIAL = "01";

	/**
	 * The general material data.
	 */
	static final class Material {
		static final String TABLE_NAME = "MARA";
		static final String CLIENT = "MANDT";
		static final String PRODUCT_GUID = "MATNR";
		static final String CONFIGURABLE = "KZKFG";
		static final String CONFIG_PRODUCT = "SATNR";
		static final String BASE_UNIT = "MEINS";
		static final String GROSS_WEIGHT = "BRGEW";
		static final String NET_WEIGHT = "NTGEW";
		static final String WEIGHT_UNIT = "GEWEI";
		static final String VOLUME = "VOLUM";
		static final String VOLUME_UNIT = "VOLEH";
	}

	/**
	 * The alternative units of the materials.
	 */
	static final class MaterialUnit {
		static final String TABLE_NAME = "MARM";
		static final String CLIENT = "MANDT";
		static final String PRODUCT_GUID = "MATNR";
		static final String UNIT = "MEINH";
		static final String NUMERATOR = "UMREZ";
		static final String DENOMINATOR = "UMREN";
		static final String GROSS_WEIGHT = "BRGEW";
		static final String WEIGHT_UNIT = "GEWEI";
		static final String VOLUME = "VOLUM";
		static final String VOLUME_UNIT = "VOLEH";
	}

	/**
	 * The clients with their logical systems.
	 */
	static final class Client {
		static final String TABLE_NAME = "T000";
		static final String CLIENT = "MANDT";
		static final String LOGICAL_SYSTEM = "LOGSYS";
	}

	/**
	 * Reads the material with the given number, or returns null.
	 */
	public ProductBaseDataTO getProductBaseData(String productGUID) {
		res result = readMaterial(productGUID, new String[] {Material.PRODUCT_GUID, Material.CONFIGURABLE});
		if (res.db_empty_results_p(result)) {
			return null;
		}
		try {
			return toProduct(result.db_get_row_element_string(0), result.db_get_row_element_string(1));
		} finally {
			result.db_finish();
		}
	}

	/**
	 * Reads the material with the given number. Materials have no logical system of their own and
	 * one product type, so a product type other than the one of materials finds nothing.
	 */
	public ProductBaseDataTO[] getProductBaseDataArray(String productID, String logicalSystem, String productType) {
		if (productType != null && productType.length() > 0 && !PRODUCT_TYPE_MATERIAL.equals(productType)) {
			return new ProductBaseDataTO[0];
		}
		ProductBaseDataTO product = getProductBaseData(productID);
		return product == null ? new ProductBaseDataTO[0] : new ProductBaseDataTO[] {product};
	}

	/**
	 * Materials reference no other product.
	 */
	public String getReferenceFromDatabase(String productGUID) {
		return null;
	}

	/**
	 * Materials have no relationship types.
	 */
	public Object getRelationshipTypeFromDatabase(String relationshipType) {
		return null;
	}

	/**
	 * Returns the configurable material of a variant, or null.
	 */
	public String getConfigProductGUID(String productGUID) {
		res result = readMaterial(productGUID, new String[] {Material.CONFIG_PRODUCT});
		if (res.db_empty_results_p(result)) {
			return null;
		}
		try {
			String configProduct = result.db_get_row_element_string(0);
			return configProduct == null || configProduct.trim().length() == 0 ? null : configProduct.trim();
		} finally {
			result.db_finish();
		}
	}

	/**
	 * Returns the base unit of the material with its weights and volume and its alternative units,
	 * or null if there is no such material.
	 * 
	 * @throws ProductInconsistentDBException if a unit is unknown to the conversion engine
	 */
	public IProductUnits getProductUnits(String productGUID) throws ProductInconsistentDBException {
		res material = readMaterial(productGUID, new String[] {Material.BASE_UNIT, Material.GROSS_WEIGHT,
				Material.NET_WEIGHT, Material.WEIGHT_UNIT, Material.VOLUME, Material.VOLUME_UNIT});
		if (res.db_empty_results_p(material)) {
			return null;
		}
		ProductUnits units;
		try {
			String baseUnit = material.db_get_row_element_string(0);
			units = new ProductUnits(baseUnit);
			units.addUnitEntry(baseUnit, 1, 1, 0, material.db_get_row_element_decimal(1),
					material.db_get_row_element_decimal(2), material.db_get_row_element_string(3),
					material.db_get_row_element_decimal(4), material.db_get_row_element_string(5));
		} catch (ConversionMissingDataException e) {
			throw new ProductInconsistentDBException(5, new Object[] {productGUID}, e);
		} finally {
			material.db_finish();
		}

		sys_query_pair[] query = new sys_query_pair[] {
				new sys_query_pair(MaterialUnit.CLIENT, getClient()),
				new sys_query_pair(MaterialUnit.PRODUCT_GUID, productGUID)};
		String[] projection = {MaterialUnit.UNIT, MaterialUnit.NUMERATOR, MaterialUnit.DENOMINATOR,
				MaterialUnit.GROSS_WEIGHT, MaterialUnit.WEIGHT_UNIT, MaterialUnit.VOLUME, MaterialUnit.VOLUME_UNIT};
		res result = db.getDb().db_read_table(true, MaterialUnit.TABLE_NAME, query, projection);
		if (res.db_empty_results_p(result)) {
			return units;
		}
		try {
			do {
				String unit = result.db_get_row_element_string(0);
				if (units.containsUnit(unit)) {
					continue;
				}
				// MARM gives how many base units make one piece of the unit: UMREZ / UMREN
				units.addUnitEntry(unit, result.db_get_row_element_int(1).intValue(),
						result.db_get_row_element_int(2).intValue(), 0, result.db_get_row_element_decimal(3), null,
						result.db_get_row_element_string(4), result.db_get_row_element_decimal(5),
						result.db_get_row_element_string(6));
			} while (result.db_next_row_p());
		} catch (ConversionMissingDataException e) {
			throw new ProductInconsistentDBException(5, new Object[] {productGUID}, e);
		} finally {
			result.db_finish();
		}
		return units;
	}

	/**
	 * Returns the logical system of the client, or null.
	 */
	public String getLogicalSystem(String client) {
		sys_query_pair[] query = new sys_query_pair[] {new sys_query_pair(Client.CLIENT, client)};
		res result = db.getDb().db_read_table(true, Client.TABLE_NAME, query, new String[] {Client.LOGICAL_SYSTEM});
		if (res.db_empty_results_p(result)) {
			return null;
		}
		try {
			return result.db_get_row_element_string(0);
		} finally {
			result.db_finish();
		}
	}

	private res readMaterial(String productGUID, String[] projection) {
		sys_query_pair[] query = new sys_query_pair[] {
				new sys_query_pair(Material.CLIENT, getClient()),
				new sys_query_pair(Material.PRODUCT_GUID, productGUID)};
		return db.getDb().db_read_table(true, Material.TABLE_NAME, query, projection);
	}

	private static ProductBaseDataTO toProduct(String materialNumber, String configurable) {
		ProductBaseDataTO product = new ProductBaseDataTO();
		product.productGuid = materialNumber;
		product.productID = materialNumber;
		product.productType = PRODUCT_TYPE_MATERIAL;
		product.configFlag = configurable != null && configurable.trim().length() > 0 ? configurable.trim().charAt(0) : ' ';
		return product;
	}

	private static String getClient() {
		return RuntimeInformation.getInstance().getUserInfo().getClient();
	}
}
