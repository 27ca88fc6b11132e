package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ExternalConfigConverter;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;

/**
 * Returns the initial configuration of a pricing item: the configuration the item had when it was
 * created. The item is given by the configuration it belongs to or by its document and item id.
 */
public class GetInitialConfig extends SCECommand {

	private static String compGetInitialConfig = GetInitialConfig.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetInitialConfig);

	public GetInitialConfig(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param documentId
	 *            the pricing document; used only when configId is null
	 * @param itemId
	 *            the item of the document; used only when configId is null
	 * @param configId
	 *            the configuration whose item is meant, or null
	 * @return the initial configuration, or null if the item has none
	 * @throws IpcCommandException
	 *             if the document or the item cannot be found
	 */
	public IConfigContainer executeCommand(String documentId, String itemId, String configId)
			throws IpcCommandException {
		startMonitoring(compGetInitialConfig);
		try {
			String subLocation = compGetInitialConfig + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			ISPCItem item = null;
			if (configId == null) {
				ISPCDocument spcDocument = configSessionManager.getSlcPricing().getSPCDocument(documentId);
				if (spcDocument == null) {
					logErrorAndThrowException(logging, "IDENTIFIED_DATA_NOT_FOUND: DOCUMENT_ID=" + documentId);
				}
				item = spcDocument.getSPCItem(itemId);
			} else {
				Config config = getConfig(configId);
				checkIfConfigNull(config, logging);
				if (config.getItem() instanceof ISPCItem) {
					item = (ISPCItem) config.getItem();
				}
			}
			if (item == null) {
				logErrorAndThrowException(logging, "IDENTIFIED_DATA_NOT_FOUND: ITEM_ID=" + itemId + " DOCUMENT_ID="
						+ documentId + " CONFIG_ID=" + configId);
			}

			IConfigContainer configContainer = null;
			ext_configuration extConfig = item.getInitialConfiguration();
			if (extConfig != null) {
				configContainer = new ConfigContainer();
				ExternalConfigConverter.getConfig(extConfig, configContainer);
			}
			logging.exiting(subLocation);
			return configContainer;
		} catch (PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetInitialConfig);
		}
	}

}
