package com.sap.custdev.projects.fbs.slc.pricing.command.util;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemConfigData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DocumentData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCConfigData;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.ConditionAccessTimestamp;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.sys.SAPTimestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the client beans of the session API and the data beans of the pricing
 * layer, and the mapping of pricing errors to the exception the pricing commands report.
 */
public final class PricingCommandUtil {

	private static final ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(PricingCommandUtil.class);

	/** the message type of an error */
	private static final String MESSAGE_TYPE_ERROR = "E";

	private PricingCommandUtil() {
	}

	/**
	 * Copies the client document into a document data bean; null gives null.
	 */
	public static SLCDocumentDataBean convertToSLCDocumentDataBean(IDocument document) {
		if (document == null) {
			return null;
		}
		SLCDocumentDataBean bean = new SLCDocumentDataBean();
		bean.setDocumentId(document.getDocumentId());
		bean.setApplication(document.getApplication());
		bean.setUsage(document.getUsage());
		bean.setPricingProcedure(document.getPricingProcedure());
		bean.setDocumentCurrencyUnit(document.getDocumentCurrencyUnit());
		bean.setLocalCurrencyUnit(document.getLocalCurrencyUnit());
		return bean;
	}

	/**
	 * Copies the document data bean into a client document; null gives null.
	 */
	public static IDocument convertToIDocument(SLCDocumentDataBean bean) {
		if (bean == null) {
			return null;
		}
		IDocument document = new DocumentData();
		document.setDocumentId(bean.getDocumentId());
		document.setApplication(bean.getApplication());
		document.setUsage(bean.getUsage());
		document.setPricingProcedure(bean.getPricingProcedure());
		document.setDocumentCurrencyUnit(bean.getDocumentCurrencyUnit());
		document.setLocalCurrencyUnit(bean.getLocalCurrencyUnit());
		return document;
	}

	/**
	 * Copies the client item of the document into an item data bean; null gives null. The
	 * knowledge base of the external configuration, if the item brings one, becomes the
	 * configuration data of the item.
	 * 
	 * @param configSession the session the item belongs to
	 * @param documentId the id of the document of the item
	 * @param item the client item
	 * @param isSlcProduct whether the product of the item is configured with a solution knowledge base
	 */
	public static SLCItemDataBean convertToSLCItemDataBean(IConfigSession configSession, String documentId,
			IItemInfo item, boolean isSlcProduct) throws PricingCommandException {
		if (item == null) {
			return null;
		}
		SLCItemDataBean bean = new SLCItemDataBean();
		bean.setDocumentId(documentId);
		bean.setItemId(item.getId());
		bean.setProductGUID(item.getProductId());
		bean.setProductERP(item.getProductIdERP());
		bean.setSlcProduct(isSlcProduct);
		bean.setSalesQuantityValue(item.getSalesQuantityValue());
		bean.setSalesQuantityUnit(item.getSalesQuantityUnit());
		bean.setPerformPricingAnalysis(item.isPerformPricingAnalysis());
		if (item.getItemAttributes() != null) {
			bean.addItemAttributes(item.getItemAttributes());
		}
		if (item.getConditionAccessTimestamps() != null) {
			List<IConditionAccessTimestamp> timestamps = new ArrayList<IConditionAccessTimestamp>();
			for (Map.Entry<String, String> timestamp : item.getConditionAccessTimestamps().entrySet()) {
				timestamps.add(new ConditionAccessTimestamp(timestamp.getKey(),
						SAPTimestamp.parseyyyyMMddHHmmss(timestamp.getValue())));
			}
			bean.setConditionAccessTimestamps(timestamps.toArray(new IConditionAccessTimestamp[timestamps.size()]));
		}
		if (item.getConfigData() != null) {
			IConfigContainer extConfig = item.getConfigData().getExtConfiguration();
			IConfigHeader header = extConfig == null ? null : extConfig.getConfigHeader();
			if (header != null) {
				SPCConfigData configData = new SPCConfigData();
				configData.setKbName(header.getKbName());
				configData.setKbversion(header.getKbVersion());
				configData.setKbProfile(header.getKbProfile());
				bean.setConfigData(configData);
			}
		}
		return bean;
	}

	/**
	 * Copies the item data bean into a client item; null gives null. The knowledge base of the
	 * configuration data of the bean, if it has one, becomes the header of the external
	 * configuration of the item, the reverse of {@link #convertToSLCItemDataBean}.
	 */
	public static IItemInfo convertToIItemInfo(SLCItemDataBean bean) {
		if (bean == null) {
			return null;
		}
		ItemInfo item = new ItemInfo();
		item.setId(bean.getItemId());
		item.setProductId(bean.getProductGUID());
		item.setProductIdERP(bean.getProductERP());
		item.setSalesQuantity(bean.getSalesQuantityValue(), bean.getSalesQuantityUnit());
		item.setPerformPricingAnalysis(bean.isPerformPricingAnalysis());
		item.getItemAttributes().putAll(bean.getItemAttributes());
		IConditionAccessTimestamp[] timestamps = bean.getConditionAccessTimestamps();
		for (int i = 0; timestamps != null && i < timestamps.length; i++) {
			item.setConditionAccessTimestamp(timestamps[i].getName(), timestamps[i].getValue().formatyyyyMMddHHmmss());
		}
		SPCConfigData configData = bean.getConfigData();
		if (configData != null) {
			ConfigHeader header = new ConfigHeader();
			header.setKbName(configData.getKbName());
			header.setKbVersion(configData.getKbversion());
			header.setKbProfile(configData.getKbProfile());
			ConfigContainer extConfig = new ConfigContainer();
			extConfig.setConfigHeader(header);
			extConfig.setProductId(bean.getProductERP());
			extConfig.setProductLogSys(bean.getProductLogSys());
			extConfig.setProductType(bean.getProductType());
			item.setConfigData(new ItemConfigData(extConfig));
			item.setConfigurable(true);
		}
		return item;
	}

	public static PricingCommandException getRelevantException(PricingException e, String message) {
		return relevantException(e, message);
	}

	public static PricingCommandException getRelevantException(SPCPricingException e, String message) {
		return relevantException(e, message);
	}

	public static PricingCommandException getRelevantException(IpcCommandException e, String message) {
		return relevantException(e, message);
	}

	public static PricingCommandException getRelevantException(InteractivePricingException e, String message) {
		return relevantException(e, message);
	}

	public static PricingCommandException getRelevantException(ConversionMissingDataException e, String message) {
		return relevantException(e, message);
	}

	/**
	 * A pricing command exception somewhere in the cause chain is the relevant one and is passed on
	 * as it is. Otherwise a new error carries the message, the text of the innermost cause and the
	 * exception as its cause.
	 */
	private static PricingCommandException relevantException(Exception e, String message) {
		for (Throwable cause = e; cause != null && cause.getCause() != cause; cause = cause.getCause()) {
			if (cause instanceof PricingCommandException) {
				return (PricingCommandException) cause;
			}
		}
		Throwable root = ExceptionUtil.getRootCause(e);
		String text = message;
		if (root != null && root.getMessage() != null) {
			text = message + " " + root.getMessage();
		}
		PricingCommandException result = new PricingCommandException(text, MESSAGE_TYPE_ERROR, e);
		location.throwing(result);
		return result;
	}

	/**
	 * The configuration of a client item built from an item data bean.
	 */
	private static final class ItemConfigData implements IItemConfigData {

		private static final long serialVersionUID = 1L;

		private final IConfigContainer extConfiguration;

		ItemConfigData(IConfigContainer extConfiguration) {
			this.extConfiguration = extConfiguration;
		}

		public IConfigContainer getExtConfiguration() {
			return extConfiguration;
		}
	}
}
