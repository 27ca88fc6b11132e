/*
 * Compares two configurations given in external string form and returns their differences as
 * client delta beans. executeCommand parses both strings with c_slc_ext_cfg_imp and diffs them
 * with the default config_comparator. It then copies the header field deltas and the per-instance
 * deltas into CfgConfigDelta, ConfigurationDelta, ConfigurationInstanceDelta and
 * ConfigurationValueDelta objects. Each instance delta carries its own field deltas and
 * characteristic value deltas. Instance IDs are translated to external IDs through KboUtil only
 * for a configuration whose name contains a hyphen.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationInstanceDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationValueDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IExtConfigProduct;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigurationDelta;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigurationInstanceDelta;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigurationValueDelta;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.imp.c_slc_ext_cfg_imp;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.KboUtil;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.util.cfg_ext_val_delta;
import com.sap.sce.kbrt.util.cfg_inst_delta;
import com.sap.sce.kbrt.util.config_comparator;
import com.sap.sce.kbrt.util.ext_config_delta;
import com.sap.sce.kbrt.util.field_delta;

import java.util.ArrayList;

/**
 * The command to handle the client request for Comparing 2 configurations
 */
public class CompareConfigurations extends SCECommand {
	final String valZero = "0";
	private static String compCompareConfigurations = CompareConfigurations.class
			.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compCompareConfigurations);

	/**
	 * Constructor for CompareConfigurations.
	 */
	public CompareConfigurations(
			ConfigSessionManager configSessionManager) {

		super(configSessionManager);
	}

	/**
	 * Both products must be non-null and hold external configurations that can be parsed; their
	 * parsed names decide how the instance IDs are reported.
	 */
	public ICfgConfigDelta executeCommand(IExtConfigProduct extConfig_1,
			IExtConfigProduct extConfig_2) throws IpcCommandException {
	
		// The bean is created before any work, so a null diff result still returns an empty,
		// non-null delta.
		ICfgConfigDelta cfgConfigDelta = new CfgConfigDelta();
		startMonitoring(compCompareConfigurations);
		String subLocation = compCompareConfigurations + " executeCommand{..}";
		logging.entering(subLocation);

		String extConfig1 = extConfig_1.getExtConfig();
		String extConfig2 = extConfig_2.getExtConfig();

		ext_configuration extConfiguration1 = c_slc_ext_cfg_imp
				.cfg_ext_read_data_from_string(extConfig1);

		ext_configuration extConfiguration2 = c_slc_ext_cfg_imp
				.cfg_ext_read_data_from_string(extConfig2);

		String configName1 = extConfiguration1.get_name();
		String configName2 = extConfiguration2.get_name();

		config_comparator comp = config_comparator.C_DEFAULT;
		// The first configuration is passed first, so every value_1 and inst_1 field in the result
		// refers to extConfig_1 and every value_2 and inst_2 field to extConfig_2.
		ext_config_delta delta = comp.diff(extConfiguration1, extConfiguration2);

		// The casts below require the comparator to return ArrayList instances; any other List
		// type would raise ClassCastException.
		if (delta != null) {
			// Get the delta for Header
			ArrayList<field_delta> headerDeltas = (ArrayList<field_delta>) delta
					.get_header_deltas();

			// Create configurationHeader Delta
			if (headerDeltas.size() > 0) {
				// Header deltas are assigned only when at least one exists; with none, the bean's
				// header deltas are never set, unlike the instance deltas below.
				IConfigurationDelta configurationHeaderDeltas[] = new IConfigurationDelta[headerDeltas
						.size()];
				for (int i = 0; i < headerDeltas.size(); i++) {
					field_delta fieldDeltaVal = headerDeltas.get(i);
					IConfigurationDelta configHeaderDelta = new ConfigurationDelta();
					configHeaderDelta
							.setFieldName(fieldDeltaVal.get_field_name());
					configHeaderDelta.setValue_1(fieldDeltaVal.get_value_1());
					configHeaderDelta.setValue_2(fieldDeltaVal.get_value_2());
					configurationHeaderDeltas[i] = configHeaderDelta;
				}
				cfgConfigDelta.setHeaderDeltas(configurationHeaderDeltas);
			}

			// Get Instance Deltas
			ArrayList<cfg_inst_delta> instanceDeltas = (ArrayList<cfg_inst_delta>) delta
					.get_instance_deltas();

			IConfigurationInstanceDelta configurationInstanceDeltas[] = new IConfigurationInstanceDelta[instanceDeltas
					.size()];

			// One ConfigurationInstanceDelta is built per comparator instance delta, kept at the
			// same index.
			for (int i = 0; i < instanceDeltas.size(); i++) {
				cfg_inst_delta instanceDeltaVal = instanceDeltas.get(i);

				IConfigurationInstanceDelta configInstanceDelta = new ConfigurationInstanceDelta();
				configInstanceDelta.setAuthor(instanceDeltaVal.get_author());
				configInstanceDelta.setChangeFlag(instanceDeltaVal
						.get_change_type());
				configInstanceDelta.setDecompPath(instanceDeltaVal
						.get_decomp_path());

				// Example: instance ID 5 in a configuration named ABC yields "5". A null ID yields
				// the text "null" in both branches, through the literal on the hyphen path and
				// through String.valueOf otherwise.
				Integer instId1 = instanceDeltaVal.get_inst_1_id();
				// configName containing '-': map the internal instId to the external one
				if (configName1.indexOf("-") != -1) {
					// KboUtil receives the configuration name together with the internal ID, so
					// the external ID depends on which configuration the instance belongs to.
					configInstanceDelta.setInstId_1((instId1 != null) ? KboUtil.getExternalInstId(configName1, instId1) : "null");
				} else {
					// otherwise the internal instId is used as is
					configInstanceDelta.setInstId_1(String.valueOf(instId1));
				}

				Integer instId2 = instanceDeltaVal.get_inst_2_id();
				// configName containing '-': map the internal instId to the external one
				if (configName2.indexOf("-") != -1) {
					// The second ID is mapped against the second configuration's own name, so the
					// two IDs of one delta can be reported in different forms.
					configInstanceDelta.setInstId_2((instId2 != null) ? KboUtil.getExternalInstId(configName2, instId2) : "null");
				} else {
					// otherwise the internal instId is used as is
					configInstanceDelta.setInstId_2(String.valueOf(instId2));
				}

				ArrayList<field_delta> inst_delta = (ArrayList<field_delta>) instanceDeltaVal
						.get_inst_deltas();

				// Field deltas are copied as name, first value and second value, in the
				// comparator's order.
				IConfigurationDelta configurationInstDeltas[] = new IConfigurationDelta[inst_delta
						.size()];

				for (int j = 0; j < inst_delta.size(); j++) {
					field_delta fieldDeltaVal = inst_delta.get(j);
					IConfigurationDelta configInstelta = new ConfigurationDelta();
					configInstelta.setFieldName(fieldDeltaVal.get_field_name());
					configInstelta.setValue_1(fieldDeltaVal.get_value_1());
					configInstelta.setValue_2(fieldDeltaVal.get_value_2());
					configurationInstDeltas[j] = configInstelta;
				}
				configInstanceDelta.setInstDeltas(configurationInstDeltas);

				// Get value deltas
				ArrayList<cfg_ext_val_delta> value_deltas = (ArrayList<cfg_ext_val_delta>) instanceDeltaVal
						.get_value_deltas();
				// The array's runtime type is ConfigurationValueDelta[], so only
				// ConfigurationValueDelta objects can be stored in it; another
				// IConfigurationValueDelta implementation would raise ArrayStoreException.
				IConfigurationValueDelta configurationValuetDeltas[] = new ConfigurationValueDelta[value_deltas
						.size()];

				for (int j = 0; j < value_deltas.size(); j++) {
					IConfigurationValueDelta configValDelta = new ConfigurationValueDelta();
					cfg_ext_val_delta valueDelta = value_deltas.get(j);

					// A value delta carries one value per characteristic, with its author and
					// change type, rather than a pair of values.
					configValDelta.setAuthor(valueDelta.get_author());
					configValDelta.setChangeFlag(valueDelta.get_change_type());
					configValDelta.setCharactersticName(valueDelta.get_charc());
					configValDelta.setValue(valueDelta.get_value());
					configurationValuetDeltas[j] = configValDelta;
				}
				configInstanceDelta.setValueDeltas(configurationValuetDeltas);
				configurationInstanceDeltas[i] = configInstanceDelta;
			}
			// Set even when no instance differs, which gives callers an empty array instead of an
			// unset field.
			cfgConfigDelta.setInstanceDeltas(configurationInstanceDeltas);
		}

		logging.exiting(subLocation);
		return cfgConfigDelta;
	}
}
