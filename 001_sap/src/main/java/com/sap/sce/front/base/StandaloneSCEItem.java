package com.sap.sce.front.base;

import com.sap.sce.casebase.Case;
import com.sap.sce.front.base.event.SCEItemConfigListener;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * The item of a configuration that belongs to no pricing document. Its product is the root
 * instance of the configuration; it has no prices, item id or quantity.
 */
public class StandaloneSCEItem implements SCEItem {

	private final Config _config;

	private Case _case;

	private boolean _pvEnableVariantSearch;

	private boolean _pvEnableAutomaticSearch;

	private boolean _pvAskBeforeAutoReplace;

	private boolean _kmatAlwaysIncomplete;

	private SCEItemConfigListener _configListener;

	private boolean _configHasChanged;

	private long _configChangeTime;

	private final Hashtable _configChangeCheckTime = new Hashtable();

	public StandaloneSCEItem(Config config) {
		_config = config;
	}

	/**
	 * A standalone item has no pricing document, so it has no prices.
	 */
	public Hashtable getPrices() {
		return new Hashtable();
	}

	public Config getConfig() {
		return _config;
	}

	private InstanceType _getRootType() {
		Instance root = _config == null ? null : _config.getRootInstance();
		return root == null ? null : root.getType();
	}

	public String getExternalProductId() {
		InstanceType type = _getRootType();
		return type == null ? null : type.getName();
	}

	public String getProductLogSys() {
		return (_config == null || _config.getKnowledgeBase() == null) ? null : _config.getKnowledgeBase().getKbLogsys();
	}

	public String getProductType() {
		InstanceType type = _getRootType();
		return type == null ? null : type.getObjectType();
	}

	public void setProductVariantCustomizing(boolean isSearchEnabled, boolean useAutomaticSearch,
			boolean isReplaceConfirmationRequired) {
		_pvEnableVariantSearch = isSearchEnabled;
		_pvEnableAutomaticSearch = useAutomaticSearch;
		_pvAskBeforeAutoReplace = isReplaceConfirmationRequired;
	}

	/**
	 * Sets the case (product variant) the configuration of this item was taken from.
	 */
	public void setCase(Case thecase) {
		_case = thecase;
	}

	public Case getCase() {
		return _case;
	}

	public boolean isProductVariant() {
		return _case != null;
	}

	public boolean isProductVariantSearchEnabled() {
		return _pvEnableVariantSearch;
	}

	public boolean isProductVariantAutomaticSearchEnabled() {
		return _pvEnableAutomaticSearch;
	}

	public boolean isProductVariantAutoReplaceConfirmationRequired() {
		return _pvAskBeforeAutoReplace;
	}

	public void setKMATIsAlwaysIncomplete(boolean b) {
		_kmatAlwaysIncomplete = b;
	}

	/**
	 * The configuration is complete if it is a product variant or if it is consistent and
	 * complete.
	 */
	public boolean isConfigComplete() {
		if (_config == null) {
			return false;
		}
		return (_case != null) || (!_kmatAlwaysIncomplete && _config.check());
	}

	public void enableConfigListening() {
		if (_configListener == null && _config != null) {
			_configListener = new SCEItemConfigListener(_config, this);
		}
	}

	public void setConfigHasChanged(boolean value) {
		_configHasChanged = value;
		_configChangeTime = System.currentTimeMillis();
	}

	public boolean hasConfigChanged() {
		return _configHasChanged;
	}

	/**
	 * @return true if the configuration changed since the last check with the same key, or if
	 *         the key is checked for the first time
	 */
	public boolean hasConfigChangedSinceLastCheck(String applicationCursor) {
		Long value = (Long) _configChangeCheckTime.get(applicationCursor);
		boolean result = (value == null) || (_configChangeTime > value.longValue());
		_configChangeCheckTime.put(applicationCursor, Long.valueOf(System.currentTimeMillis()));
		return result;
	}

	public String getItemId() {
		return null;
	}

	public BigDecimal getItemQuantity() {
		return null;
	}

	public String getItemQuantityUnit() {
		return null;
	}
}
