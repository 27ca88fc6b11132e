/*
 * Converts configurations in both directions between the engine's external form (an
 * ext_configuration holding parts, instances, characteristic values and price keys) and the
 * container beans behind IConfigContainer. The plain getConfig overload copies an external
 * configuration field by field and keeps its raw instance ids. The KBOManager overload first has
 * the manager build sales-relevant structures, then reads them from its OrderMappingHelper and
 * re-keys every instance id: it joins the config-name prefix, a "0" and the instance id, then
 * looks that key up in the manager's mapping table. createConfig and convertConfig go the other
 * way: they build a c_ext_cfg_imp from a container, turn blank strings into null through
 * _checkForNull and fill in defaults for missing authors, units and flags. convertConfig also
 * numbers parts that have no position.
 */
package com.sap.custdev.projects.fbs.slc.kbo.util;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.VariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.OrderMappingHelper;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_inst_seq;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_part_seq;
import com.sap.sce.kbrt.cfg_ext_price_key;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_part_imp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to help with external representation of a configuration.
 */
public class ExternalConfigConverter implements KnowledgeBaseConstants, IXMLTagsConstants {

    private static final long       serialVersionUID = -5494239850912160254L;
    private final static Object     XFLAG            = "X";
    /**
     * Logging handle for the writing direction: convertConfig logs entry, exit and
     * missing-parameter errors through it, and createConfig reports an unparsable root id through
     * it instead of failing.
     */
    private static final ILoggingHandle location         = LoggingServiceFactory.getLoggingHandle(ExternalConfigConverter.class);

    /**
     * Works on the header already in the container, or on a new ConfigHeader if there is none, so
     * header fields that setConfigHeader does not touch keep their values. Each of the four array
     * setters replaces what the container held before. Ids are copied as plain decimal strings,
     * with no mapping table involved, so instance 3 stays "3".
     */
    public static void getConfig(ext_configuration extCfg, IConfigContainer configContainer) {
        IConfigHeader header = configContainer.getConfigHeader();

        if (header == null) {
            header = new ConfigHeader();
        }

        setConfigHeader(extCfg, header);
        configContainer.setConfigHeader(header);

        // The four conversions below do not depend on each other; each reads one sequence of the
        // external configuration and yields a fresh array.
        IConfigPartOf[] parts = setConfigParts(extCfg.get_parts());
        configContainer.setArrConfigPartOf(parts);

        IInstanceData[] insts = getConfigInsts(extCfg.get_insts());
        configContainer.setArrInstanceContainer(insts);

        ICsticData[] csticVals = getConfigCsticsVals(extCfg.get_cstics_values());
        configContainer.setArrCsticContainer(csticVals);

        IVariantCondKeyData[] conditions = getConfigPrices(extCfg.get_price_keys());
        configContainer.setArrVariantCondKeyContainer(conditions);
    }

    /**
     * Reads the live Config through the KBOManager: toExternal supplies the header data, and the
     * parts, instances, values and price keys come from the sales-relevant structures the manager
     * builds. Every instance id in the result is a mapped id, not the engine's own number.
     */
    public static void getConfig(Config config, ConfigContainer configContainer, KBOManager kboManager) {
        ext_configuration extCfg = config.toExternal();

        IConfigHeader header = configContainer.getConfigHeader();

        if (header == null) {
            header = new ConfigHeader();
        }

        setConfigHeader(extCfg, header);
        // This call fills the OrderMappingHelper, so it has to come before the helper's lists are
        // read below; otherwise those lists would not reflect this config.
        kboManager.buildSalesRelevantStructures(config);

        /*
         * The order mapping helper holds the sales relevant structures built above; they are
         * converted into the external representation of the configuration.
         */
        ArrayList parts = new ArrayList();
        ArrayList insts = new ArrayList();
        ArrayList csticVals = new ArrayList();
        ArrayList conditions = new ArrayList();
        OrderMappingHelper ordeMapperHelper = kboManager.getInstanceOfOrderMappingHelper();
        parts = ordeMapperHelper.getPartsArrayList();
        insts = ordeMapperHelper.getInstsArrayList();
        csticVals = ordeMapperHelper.getCsticValsArrayList();
        conditions = ordeMapperHelper.getConditionsArrayList();

        // Each call converts one list of OrderMappingHelper.SalesStructure entries and puts its
        // array into the container. All four resolve ids through the same mapping table via
        // convertInstanceId.
        getConfigParts(parts, configContainer, kboManager);
        getConfigInsts(insts, configContainer, kboManager);
        getConfigCsticsVals(csticVals, configContainer, kboManager);
        getConfigPrices(conditions, configContainer, kboManager);

    }

    /**
     * Hands the whole job to the OrderMappingHelper, which receives the container directly; this
     * class does no id mapping or array building on this path.
     */
    public static void getE2EConfig(Config config, ConfigContainer configContainer, KBOManager kboManager) {
        OrderMappingHelper orderMapperHelper = kboManager.getInstanceOfOrderMappingHelper();
        orderMapperHelper.buildSalesRelevantStructures(config, configContainer);
    }

    /**
     * Turns each SalesStructure's pricing key sequence into VariantCondKeyData entries, keeping
     * the order of structures and then of keys, and sets them as the container's condition array.
     * An empty list yields an empty array.
     */
    private static void getConfigPrices(ArrayList priceList, ConfigContainer configContainer, KBOManager kboManager) {
        IVariantCondKeyData variantCondKeyCont = null;
        List conditionsTable = new ArrayList();
        String configId = "";
        String configName = null;
        Config currentConfig = null;
        int priceListSize = priceList.size();
        for (int i = 0; i < priceListSize; i++) {
            cfg_ext_price_key_seq seq = null;

            OrderMappingHelper.SalesStructure priceStruct = (OrderMappingHelper.SalesStructure) priceList.get(i);
            currentConfig = priceStruct.getConfig();
            seq = priceStruct.getPricingKeys();
            Enumeration e = seq.elements();
            while (e.hasMoreElements()) {
                cfg_ext_price_key key = (cfg_ext_price_key) e.nextElement();
                variantCondKeyCont = new VariantCondKeyData();
                // setting config id
                configName = kboManager.getConfigName(currentConfig);
                if (configName != null) {
                    // The prefix is the part of the config name before the first '-', so a name
                    // must contain '-'; otherwise substring(0, -1) throws
                    // StringIndexOutOfBoundsException.
                    configId = configName.substring(0, configName.indexOf("-"));
                }

                String priceFactor = key.getFactorAsChar15();
                // For config "200-X" and price key instance 3, the lookup key is "200" + "0" + "3"
                // = "20003", and the mapped value becomes the instance id. The factor is passed on
                // as the 15-character text form.
                variantCondKeyCont.setInstID(convertInstanceId(configId + "0" + key.get_inst_id().toString(), kboManager));
                variantCondKeyCont.setFactor(priceFactor);
                variantCondKeyCont.setVkey(key.get_key());
                conditionsTable.add(variantCondKeyCont);
            }
        }
        IVariantCondKeyData[] pricingData = new IVariantCondKeyData[conditionsTable.size()];
        pricingData = (IVariantCondKeyData[]) conditionsTable.toArray(pricingData);
        configContainer.setArrVariantCondKeyContainer(pricingData);

    }

    /**
     * Builds one CsticData per characteristic value, each holding exactly one value, so a
     * multi-valued characteristic becomes several entries here; the sequence overload instead
     * groups the values. Only values whose Cstic is missing or is not of ADT type are kept.
     */
    private static void getConfigCsticsVals(ArrayList csticVals, ConfigContainer configContainer, KBOManager kboManager) {
        Config currentConfig = null;
        cfg_ext_inst currentInstance = null;
        ICsticData csticCont = null;
        ICsticHeader csticHeader = null;
        List csticValsTable = new ArrayList();
        ICsticValueData csticValData = null;
        ICsticValueData csticValueData[] = new ICsticValueData[1];
        String configId = "";
        String instId = "";
        cfg_ext_cstic_val item = null;
        Cstic cstic = null;
        int csticValSize = csticVals.size();
        String currentConfigName = null;
        for (int i = 0; i < csticValSize; i++) {
            OrderMappingHelper.SalesStructure csticStruct = (OrderMappingHelper.SalesStructure) csticVals.get(i);
            currentConfig = csticStruct.getConfig();
            currentInstance = csticStruct.getExtInst();
            currentConfigName = kboManager.getConfigName(currentConfig);
            // The config name must not be null and must contain '-', since the prefix is
            // everything before the first '-'.
            configId = currentConfigName.substring(0, currentConfigName.indexOf("-"));
            // The instance id used in the key comes from the structure's external instance, not
            // from the value item; the item's own instance id is only used to look up the Cstic.
            instId = Integer.toString(currentInstance.get_inst_id().intValue());
            List csticValList = csticStruct.getCsticVals();
            int valSize = csticValList.size();
            for (int j = 0; j < valSize; j++) {
                item = (cfg_ext_cstic_val) csticValList.get(j);
                // The item's instance must exist in the config, because getCstic is called on the
                // result of getInstance without a null check.
                cstic = currentConfig.getInstance(item.get_inst_id().intValue()).getCstic(item.get_charc());
                // A null Cstic, meaning the name is not found on that instance, is treated like a
                // non-ADT one and passes through with its raw value; ADT-typed values produce no
                // entry.
                if ((cstic == null) || (!cstic.getType().isADT())) {
                    csticCont = new CsticData();
                    csticHeader = new CsticHeader();
                    csticValueData = new ICsticValueData[1];
                    csticValueData[0] = new CsticValueData();

                    // For structure instance 5 in config "200-X", the key is "20005"; every value
                    // in this structure gets the same mapped instance id.
                    csticCont.setInstanceId(convertInstanceId(configId + "0" + instId, kboManager));

                    csticHeader.setCsticName(item.get_charc());
                    csticHeader.setCsticLname(item.get_charc_txt());
                    if ((cstic == null) || (!cstic.getType().isADT())) {
                        csticValueData[0].setValueName(item.get_value()); // if the value is not ADT, the passed value
                    } else {
                        if ((cstic.getInstance().getParent() != null) && (cstic.getInstance().getParent().isRootInstance())) {
                            // if the parent for the cstic is the root, then check for config context
                            Instance supInst = null;
                            OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(cstic.getInstance().getParent());
                            if ((orchestratedInstance != null) && (!(orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue()))) {
                                // if it is a simple orchestration
                                supInst = orchestratedInstance.getFirstSharedInstance();
                            } else {
                                supInst = cstic.getInstance().getParent();
                            }
                            String supInstanceName = kboManager.getFullyQualifiedInstanceName(supInst);
                            if ((supInstanceName == null) || (supInstanceName.length() == 0)) {
                                csticValueData[0].setValueName(convertInstanceId(configId + "0" + item.get_value(), kboManager)); // else the config id of this instance
                            } else {
                                String supInstString = supInstanceName.substring(supInstanceName.indexOf("$") + 1, supInstanceName.lastIndexOf("-"));
                                String configName = supInstanceName.substring(0, supInstanceName.indexOf("-"));
                                csticValueData[0].setValueName(convertInstanceId(configName + "0" + item.get_value(), kboManager));
                            }
                        } else {
                            // if it is not a root instance, then use the config id of this instance
                            csticValueData[0].setValueName(convertInstanceId(configId + "0" + item.get_value(), kboManager));
                        }
                    }
                    csticValueData[0].setValueLname(item.get_value_txt());
                    // The value's author is written both as the characteristic's author and as the
                    // single value's author.
                    csticCont.setCsticAuthor(item.get_author());
                    csticValueData[0].setValueAuthor(item.get_author());
                    csticCont.setCsticHeader(csticHeader);
                    csticCont.setCsticValues(csticValueData);
                    csticValsTable.add(csticCont);
                } // end ADT Condition
            }
        }
        // The array is sized from the collected entries, so it is empty when nothing passed the
        // ADT filter.
        ICsticData[] csticData = new ICsticData[csticValsTable.size()];
        csticData = (ICsticData[]) csticValsTable.toArray(csticData);
        configContainer.setArrCsticContainer(csticData);

    }

    /**
     * Converts each SalesStructure into one InstanceData whose id is the mapped key built from the
     * config prefix and the structure's external instance id, then replaces the container's
     * instance array.
     */
    private static void getConfigInsts(ArrayList insts, ConfigContainer configContainer, KBOManager kboManager) {
        Config currentConfig = null;
        cfg_ext_inst inst = null;
        cfg_ext_inst rootInst = null;
        String configId = "";
        List instsTable = new ArrayList();
        int instSize = insts.size();
        for (int i = 0; i < instSize; i++) {
            configId = "";
            OrderMappingHelper.SalesStructure instStruct = (OrderMappingHelper.SalesStructure) insts.get(i);
            currentConfig = instStruct.getConfig();
            inst = instStruct.getExtInst();
            rootInst = instStruct.getRootInst();

            String configName = kboManager.getConfigName(currentConfig);
            // Same prefix rule as elsewhere: the config name must contain '-'; "200-X" gives
            // "200".
            configId = configName.substring(0, configName.indexOf("-"));

            IInstanceData instCont = new InstanceData();
            instCont.setInstId(convertInstanceId(configId + "0" + inst.get_inst_id(), kboManager));

            // When the structure carries a root instance, its object data, quantity, author and
            // status flags are used, but the id still comes from the structure's own instance;
            // without one, every field comes from that instance.
            if (rootInst != null) {
                instCont.setObjType(rootInst.get_obj_type());
                instCont.setClassType(rootInst.get_class_type());
                instCont.setObjKey(rootInst.get_obj_key());
                instCont.setObjTxt(rootInst.get_obj_txt());
                instCont.setSalesQty(rootInst.get_quantity());
                instCont.setSalesQtyUnit(rootInst.get_quantity_unit());
                instCont.setInstAuthor(rootInst.get_author());
                instCont.setIsInstComplete(rootInst.is_complete_p());
                instCont.setIsInstConsistent(rootInst.is_consistent_p());
            } else {

                instCont.setObjType(inst.get_obj_type());
                instCont.setClassType(inst.get_class_type());
                instCont.setObjKey(inst.get_obj_key());
                instCont.setObjTxt(inst.get_obj_txt());
                instCont.setSalesQty(inst.get_quantity());
                instCont.setSalesQtyUnit(inst.get_quantity_unit());
                instCont.setInstAuthor(inst.get_author());
                instCont.setIsInstComplete(inst.is_complete_p());
                instCont.setIsInstConsistent(inst.is_consistent_p());
            }
            instsTable.add(instCont);
        }
        IInstanceData[] instData = new IInstanceData[instsTable.size()];
        instData = (IInstanceData[]) instsTable.toArray(instData);
        configContainer.setArrInstanceContainer(instData);

    }

    /**
     * Converts each SalesStructure's external part into a ConfigPartOf with a mapped parent id and
     * a mapped instance id, picks the position number from the BOM_POSITION value when there is
     * one, and replaces the container's part array.
     */
    private static void getConfigParts(ArrayList parts, ConfigContainer configContainer, KBOManager kboManager) {
        int index = 0;
        Config currentConfig = null;
        cfg_ext_part part = null;
        IConfigPartOf configPartOf = null;
        List partsOf = new ArrayList();
        String configId = "";
        String parentID = "";
        int partSize = parts.size();
        for (int i = 0; i < partSize; i++) {
            configId = "";
            OrderMappingHelper.SalesStructure partStruct = (OrderMappingHelper.SalesStructure) parts.get(i);
            currentConfig = partStruct.getConfig();
            part = partStruct.getExtPart();

            String configName = kboManager.getConfigName(currentConfig);
            configId = configName;
            configId = configId.substring(0, configId.indexOf("-"));

            configPartOf = new ConfigPartOf();
            // getParentID already returns the full unmapped key, such as "20004", so only the
            // mapping lookup is applied here; the part's own id is composed here.
            parentID = getParentID(currentConfig, part, kboManager);
            configPartOf.setParentId(convertInstanceId(parentID, kboManager));
            configPartOf.setInstId(convertInstanceId(configId + "0" + part.get_inst_id(), kboManager));
            // The part's instance number is used below to find the instance that may carry
            // BOM_POSITION, so that instance must exist in non-classical configs.
            int instNumber = part.get_inst_id();

            // if the current configuration is a classical model, then get the position from the external part.
            // else the position is only taken from the external part when there is no BOM_POSITION cstic
            if (!currentConfig.isClassical()) {
                String bomPositionName = "BOM_POSITION";
                Cstic bomPositionCstic = currentConfig.getInstance(instNumber).getCstic(bomPositionName);
                if (bomPositionCstic != null) {
                    // The value is copied as it stands, with no padding to four digits as
                    // generatePosNoForParts would do.
                    String posNumber = bomPositionCstic.getValue();
                    configPartOf.setPosNr(posNumber);
                } else {
                    configPartOf.setPosNr(part.get_pos_nr());
                }
            } else {
                configPartOf.setPosNr(part.get_pos_nr());
            }

            // sales relevant is passed as 'true' or 'false'
            configPartOf.setSalesRelevant(part.is_sales_relevant_p() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());

            // A root instance, when present, overrides object type, class type, key and author,
            // while position and sales relevance always come from the part.
            cfg_ext_inst inst = partStruct.getRootInst();
            if (inst != null) {
                configPartOf.setObjType(inst.get_obj_type());
                configPartOf.setClassType(inst.get_class_type());
                configPartOf.setObjKey(inst.get_obj_key());
                configPartOf.setAuthor(inst.get_author());
            } else {
                configPartOf.setObjType(part.get_obj_type());
                configPartOf.setClassType(part.get_class_type());
                configPartOf.setObjKey(part.get_obj_key());
                configPartOf.setAuthor(part.get_author());
            }
            partsOf.add(configPartOf);
        }
        IConfigPartOf[] configPartOfArray = new IConfigPartOf[partsOf.size()];
        configPartOfArray = (IConfigPartOf[]) partsOf.toArray(configPartOfArray);
        configContainer.setArrConfigPartOf(configPartOfArray);
    }

    /**
     * Plain lookup in the manager's mapping table with a key such as "20003"; the key format
     * (prefix, "0", instance number) must match how the table was filled. The result is cast to
     * String.
     */
    private static String convertInstanceId(String parentID, KBOManager kboManager) {
        return (String) kboManager.getMappingTable().get(parentID);
    }

    /**
     * Returns the unmapped parent key for a part. Classical configs use the part's parent id.
     * Other configs take it from IS_PART_OF_SD when that cstic exists. Parent "1" is resolved
     * through orchestration to a superior instance, which may belong to another configuration.
     */
    private static String getParentID(Config currentConfig, cfg_ext_part part, KBOManager kboManager) {
        String parentID = "";
        String configName = kboManager.getConfigName(currentConfig);
        // non-classical models may carry the parent in the SD cstic
        if (currentConfig.isClassical()) {
            // Classical models have no IS_PART_OF_SD cstic, so the external part's parent id is
            // the only source.
            parentID = part.get_parent_id().toString();
        } else {
            // first get the cstic IS_PART_OF_SD
            String isPartOFSd = "IS_PART_OF_SD";
            // The part's instance must exist, since getCstic is called on it directly.
            Instance partInst = currentConfig.getInstance(part.get_inst_id().intValue());
            Cstic cstic = partInst.getCstic(isPartOFSd);
            // When the IS_PART_OF_SD cstic exists, its value overrides the parent id of the
            // external part. Only the digits after the first '$' are kept, so a value like
            // "7$12-..." yields "12".
            if (cstic != null) {
                // if not null, then retrieve the parent id from this cstic.
                parentID = cstic.getValue();
                //parse the string to get instance Id.
                parentID = parentID.substring(parentID.indexOf("$") + 1).split("\\D", 2)[0];
            } else {
                parentID = part.get_parent_id().toString();
            }
        }

        // Only the text "1" starts the superior-instance lookup; any other parent stays in the
        // current config and just gets its prefix.
        if (parentID.equals("1")) {
            // Parent id is 01 which rolls up to sales document header in the external world, so
            // we must find the superior instance in the sales document plane
            Instance parentInstance = currentConfig.getInstance(Integer.parseInt(parentID));

            OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(parentInstance);
            Instance subComponentInstance = null;
            // Non-lateral orchestrations map several instances onto shared ones, so the first
            // shared instance stands in; with lateral or no orchestration, the root instance
            // itself is used.
            if ((orchInst != null) && (!(orchInst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue()))) {
                // in this case we have a simple orchestration for these instances (n:1) or ('n:m')
                // we need to find the one shared "common" instance (n)
                subComponentInstance = orchInst.getFirstSharedInstance();
            } else {
                subComponentInstance = parentInstance;
            }

            String supComponentInstanceName = kboManager.getFullyQualifiedInstanceName(subComponentInstance);
            // With no fully qualified name, the key falls back to the current config: for "200-X"
            // it is "200" + "0" + "1" = "20001".
            if (supComponentInstanceName != null) {
                String superConfig = supComponentInstanceName.substring(0, supComponentInstanceName.indexOf("-"));
                // The superior instance name supplies both the config prefix (before the first
                // '-') and the digits after the first '$'. For example, "200-...$1-..." gives the
                // key "20001".
                parentID = supComponentInstanceName.substring(supComponentInstanceName.indexOf("$") + 1).split("\\D", 2)[0];
                // The superior config's prefix replaces the current one, so the parent key can
                // point into a different configuration than the part.
                parentID = superConfig + "0" + parentID;
            } else {
                parentID = configName.substring(0, configName.indexOf("-")) + "0" + parentID;
            }
        } else {
            // Non-root parents keep the current config: parent 4 in "200-X" gives "20004".
            parentID = configName.substring(0, configName.indexOf("-")) + "0" + parentID;
        }

        return parentID;
    }

    /**
     * Fills the header in place from the external configuration. Root id and KB build become
     * decimal strings through concatenation, and the Sce field is always set to "1".
     */
    private static void setConfigHeader(ext_configuration extCfg, IConfigHeader header) {
        header.setRootId("" + extCfg.get_root_id());
        header.setSce("1");
        header.setKbName(extCfg.get_kb_name());
        header.setKbVersion(extCfg.get_kb_version());
        header.setKbProfile(extCfg.get_kb_profile_name());
        header.setKbBuild("" + extCfg.get_kb_build());
        header.setCfgInfo(extCfg.get_cfg_info());
        header.setKbLanguage(extCfg.get_language());
        header.setComplete(extCfg.is_complete_p());
        header.setConsistent(extCfg.is_consistent_p());
        header.setSceVersion(extCfg.get_sce_version());
    }

    /**
     * Copies each external part with its raw parent and instance ids as strings; no mapping table
     * and no BOM_POSITION lookup. Sales relevance becomes "true" or "false", which createConfig
     * and convertConfig read back through Boolean.valueOf.
     */
    private static IConfigPartOf[] setConfigParts(cfg_ext_part_seq parts) {

        Enumeration partEnum = null;
        cfg_ext_part part = null;

        ConfigPartOf configPartOf = null;
        int i = 0;
        List partsOf = new ArrayList();

        partEnum = parts.elements();
        while (partEnum.hasMoreElements()) {
            part = (cfg_ext_part) partEnum.nextElement();

            configPartOf = new ConfigPartOf();
            configPartOf.setParentId(part.get_parent_id().toString());
            configPartOf.setInstId(part.get_inst_id().toString());
            configPartOf.setPosNr(part.get_pos_nr());
            configPartOf.setObjType(part.get_obj_type());
            configPartOf.setClassType(part.get_class_type());
            configPartOf.setObjKey(part.get_obj_key());
            configPartOf.setAuthor(part.get_author());
            // sales relevant is passed as 'true' or 'false'
            configPartOf.setSalesRelevant(part.is_sales_relevant_p() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            partsOf.add(configPartOf);
            i++;
        }

        return (IConfigPartOf[]) partsOf.toArray(new IConfigPartOf[partsOf.size()]);
    }

    /**
     * Copies each external instance into an InstanceData with its raw numeric id as text, keeping
     * the sequence order; an empty sequence gives an empty array.
     */
    private static InstanceData[] getConfigInsts(cfg_ext_inst_seq insts) {
        Enumeration instEnum = null;
        cfg_ext_inst inst = null;
        List instsTable = new ArrayList();

        instEnum = insts.elements();
        while (instEnum.hasMoreElements()) {
            inst = (cfg_ext_inst) instEnum.nextElement();

            InstanceData instCont = new InstanceData();
            instCont.setInstId("" + inst.get_inst_id());
            instCont.setObjType(inst.get_obj_type());
            instCont.setClassType(inst.get_class_type());
            instCont.setObjKey(inst.get_obj_key());
            instCont.setObjTxt(inst.get_obj_txt());
            instCont.setSalesQty(inst.get_quantity());
            instCont.setSalesQtyUnit(inst.get_quantity_unit());
            instCont.setInstAuthor(inst.get_author());
            instCont.setIsInstComplete(inst.is_complete_p());
            instCont.setIsInstConsistent(inst.is_consistent_p());
            instsTable.add(instCont);
        }

        return (InstanceData[]) instsTable.toArray(new InstanceData[instsTable.size()]);
    }

    /*
     * Collects the values per instance id and cstic name, so multi value cstics
     * end up in a single cstic with all of their values.
     */
    private static CsticData[] getConfigCsticsVals(cfg_ext_cstic_val_seq seq) {
        Enumeration valEnum = null;
        cfg_ext_cstic_val item = null;

        // The map gathers the values of each characteristic, while the list keeps the
        // characteristics in first-seen order, which the HashMap alone would not preserve.
        Map<String, List<ICsticValueData>> csticValueMap = new HashMap<String, List<ICsticValueData>>();
        List<ICsticData> csticDataList = new ArrayList<ICsticData>();

        valEnum = seq.elements();
        while (valEnum.hasMoreElements()) {
            item = (cfg_ext_cstic_val) valEnum.nextElement();
            String csticName = item.get_charc();
            Integer instanceId = item.get_inst_id();
            // The key is the instance id followed directly by the cstic name, for example instance
            // 3 and COLOR give "3COLOR".
            String key = instanceId.toString() + csticName;
            if (csticValueMap.containsKey(key)) {
                List<ICsticValueData> csticValueList = csticValueMap.get(key);
                ICsticValueData newCsticValue = mapToCsticValue(item);
                csticValueList.add(newCsticValue);
            } else {
                // Only the first value of a characteristic creates its CsticData, so that value's
                // author becomes the characteristic's author; later values only add to the list.
                ICsticData csticContElement = mapToCsticData(item);
                csticDataList.add(csticContElement);
                List<ICsticValueData> csticValueList = new ArrayList<ICsticValueData>();
                ICsticValueData newCsticValue = mapToCsticValue(item);
                csticValueList.add(newCsticValue);
                csticValueMap.put(key, csticValueList);
            }
        }

        return mapToCsticContainer(csticValueMap, csticDataList);
    }

    /**
     * Attaches to each CsticData its collected values, in the order of csticDataList. The key is
     * rebuilt from the stored instance id string and header name, which match the earlier key
     * because mapToCsticData stored "" + inst id. Example: (3, COLOR, RED), (3, COLOR, BLUE), (1,
     * SIZE, L) yield two entries, 3/COLOR with RED and BLUE, then 1/SIZE with L.
     */
    private static CsticData[] mapToCsticContainer(Map<String, List<ICsticValueData>> csticValueMap, List<ICsticData> csticDataList) {
        CsticData[] csticCont = new CsticData[csticDataList.size()];
        int counter = 0;
        for (ICsticData csticData : csticDataList) {
            String csticName = csticData.getCsticHeader().getCsticName();
            String instanceId = csticData.getInstanceId();
            String key = instanceId + csticName;
            List<ICsticValueData> csticValueList = csticValueMap.get(key);
            // Every element was built by mapToCsticValue as a CsticValueData, so the typed array
            // conversion holds; the cast to CsticData below likewise matches what mapToCsticData
            // creates.
            ICsticValueData[] csticValueArray = csticValueList.toArray(new CsticValueData[csticValueList.size()]);
            csticData.setCsticValues(csticValueArray);
            csticCont[counter] = (CsticData) csticData;
            counter++;
        }
        return csticCont;
    }

    private static CsticData mapToCsticData(cfg_ext_cstic_val item) {
        CsticHeader csticHeader = mapToCsticHeader(item);
        CsticData csticContElement = new CsticData();
        // The instance id is stored as plain decimal text, the same text as instanceId.toString()
        // in the grouping key.
        csticContElement.setInstanceId("" + item.get_inst_id());
        String cstivValueAuthor = item.get_author();
        csticContElement.setCsticAuthor(cstivValueAuthor);
        csticContElement.setCsticHeader(csticHeader);
        return csticContElement;
    }

    private static CsticHeader mapToCsticHeader(cfg_ext_cstic_val item) {
        CsticHeader csticHeader = new CsticHeader();
        csticHeader.setCsticName(item.get_charc());
        csticHeader.setCsticLname(item.get_charc_txt());
        return csticHeader;
    }

    /**
     * Creates one value with its name, language-dependent text and author taken unchanged from the
     * item.
     */
    private static ICsticValueData mapToCsticValue(cfg_ext_cstic_val item) {
        String cstivValueAuthor = item.get_author();
        String csticValueLName = item.get_value_txt();
        String csticValueName = item.get_value();
        ICsticValueData newCsticValue = new CsticValueData();
        newCsticValue.setValueName(csticValueName);
        newCsticValue.setValueLname(csticValueLName);
        newCsticValue.setValueAuthor(cstivValueAuthor);
        return newCsticValue;
    }

    /**
     * Copies each external price key with its raw instance id as text, the factor in its
     * 15-character text form and the variant key, in sequence order.
     */
    private static IVariantCondKeyData[] getConfigPrices(cfg_ext_price_key_seq seq) {
        Enumeration e = null;
        cfg_ext_price_key key = null;
        IVariantCondKeyData variantCondKeyCont = null;
        List conditionsTable = new ArrayList();

        e = seq.elements();
        while (e.hasMoreElements()) {
            key = (cfg_ext_price_key) e.nextElement();
            variantCondKeyCont = new VariantCondKeyData();
            String priceFactor = key.getFactorAsChar15();
            variantCondKeyCont.setInstID(key.get_inst_id().toString());
            variantCondKeyCont.setFactor(priceFactor);
            variantCondKeyCont.setVkey(key.get_key());
            conditionsTable.add(variantCondKeyCont);
        }
        return (IVariantCondKeyData[]) conditionsTable.toArray(new IVariantCondKeyData[conditionsTable.size()]);
    }

    /**
     * Builds a writable external configuration from a container and wraps bad ids in
     * IpcCommandException. At least one instance is required, while parts, values and price keys
     * are optional. Unlike convertConfig, it does not trim ids before parsing and does not number
     * parts without a position.
     */
    public static ext_configuration createConfig(IConfigContainer extConfigStructure, String client) throws IpcCommandException {
        //Create ext_configuration object
        IConfigHeader header = extConfigStructure.getConfigHeader();
        String kbLogSysExt = header.getKbLogsys();
        kbLogSysExt = _checkForNull(kbLogSysExt);
        String kbNameExt = header.getKbName();
        kbNameExt = _checkForNull(kbNameExt);
        String kbVersionExt = header.getKbVersion();
        kbVersionExt = _checkForNull(kbVersionExt);
        String kbConfigProfileExt = header.getKbProfile();
        kbConfigProfileExt = _checkForNull(kbConfigProfileExt);
        String kbLogsys = header.getKbLogsys();
        kbLogsys = _checkForNull(kbLogsys);
        String kbBuildStr = header.getKbBuild();
        Integer kbBuildInt;
        // Only null falls back to build 0; a blank or non-numeric build string makes
        // Integer.valueOf throw NumberFormatException, which is not wrapped.
        if (kbBuildStr != null) {
            kbBuildInt = Integer.valueOf(kbBuildStr);
        } else {
            kbBuildInt = 0;
        }
        int kbBuild = kbBuildInt.intValue();
        String rootInstanceId = header.getRootId();
        rootInstanceId = _checkForNull(rootInstanceId);
        // Blank root ids become null through _checkForNull and then "0"; other values are trimmed,
        // so " 1 " becomes "1".
        if (rootInstanceId != null) {
            rootInstanceId = rootInstanceId.trim();
        } else {
            // if the root instance ID is not provided, default to instance id zero,
            // which is invalid
            rootInstanceId = "0";
        }
        Integer rootId = 0;
        // A root id that does not parse is only logged; rootId stays 0 and the configuration is
        // still built.
        try {
            rootId = Integer.parseInt(rootInstanceId);
        } catch (NumberFormatException ex) {
            location.throwing(ex);
        }
        boolean consistent = header.isConsistent();
        String language = header.getKbLanguage();
        boolean complete = header.isComplete();

        c_ext_cfg_imp
            writable = new c_ext_cfg_imp("", header.getSceVersion(), client, kbNameExt, kbVersionExt, kbBuild, kbConfigProfileExt, language, rootId, consistent, complete);

        String configInfo = header.getCfgInfo();
        configInfo = _checkForNull(configInfo);
        // cfg info is only set when it has non-blank text.
        if (configInfo != null)
            writable.set_cfg_info(configInfo);
        //Add instances from external config structure
        IInstanceData[] instances = null;

        instances = extConfigStructure.getArrInstanceContainer();

        // The instance array is the only part of the container that must be present and non-empty.
        if ((instances == null) || (instances.length == 0))
            throw new IpcCommandException("REQUIRED PARAMETER NOT FOUND: INSTANCES");

        for (int i = 0; i < instances.length; i++) {
            IInstanceData currentInstance = instances[i];
            String instAuthor = currentInstance.getInstAuthor();
            instAuthor = _checkForNull(instAuthor);
            if (instAuthor == null) {
                instAuthor = " ";
            }
            String instId = currentInstance.getInstId();
            // The id is not trimmed, since _checkForNull returns non-blank text unchanged, so " 5"
            // fails parseInt and ends in an IpcCommandException.
            instId = _checkForNull(instId);
            if (instId == null) {
                throw new IpcCommandException("REQUIRED PARAMETER NOT FOUND: INST_ID");
            }
            Integer instIDint = 0;
            try {
                instIDint = Integer.parseInt(instId);
            } catch (NumberFormatException ex) {
                throw new IpcCommandException("INSTANCE ID IS NOT A NUMBER: INST_ID", ex);
            }
            // Missing consistency and completeness flags count as true.
            Boolean instConsistent = currentInstance.isInstConsistent();
            if (instConsistent == null)
                instConsistent = Boolean.TRUE;
            Boolean instComplete = currentInstance.isInstComplete();
            if (instComplete == null)
                instComplete = Boolean.TRUE;
            String quantityUnit = currentInstance.getSalesQtyUnit();
            quantityUnit = _checkForNull(quantityUnit);
            // A blank or missing sales unit defaults to "ST"; the sales quantity is passed on
            // without checks.
            if (quantityUnit == null)
                quantityUnit = "ST";
            writable.add_inst(
                instIDint,
                currentInstance.getObjType(),
                currentInstance.getClassType(),
                currentInstance.getObjKey(),
                currentInstance.getObjTxt(),
                instAuthor,
                currentInstance.getSalesQty(),
                quantityUnit,
                instConsistent.booleanValue(),
                instComplete.booleanValue());

        }

        // A null part array adds no parts. Each part needs numeric parent and instance ids: a
        // blank id becomes null, parseInt(null) throws NumberFormatException, and that is wrapped
        // like any other bad number.
        IConfigPartOf[] parts = extConfigStructure.getArrConfigPartOf();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                IConfigPartOf currentPart = parts[i];
                String partParentId = currentPart.getParentId();
                partParentId = _checkForNull(partParentId);
                Integer partParentIdInt = 0;
                try {
                    partParentIdInt = Integer.parseInt(partParentId);
                } catch (NumberFormatException ex) {
                    throw new IpcCommandException("Parent ID IS NOT A NUMBER: INST_ID", ex);
                }

                String partInstId = currentPart.getInstId();
                partInstId = _checkForNull(partInstId);
                Integer partInstIdInt = 0;
                try {
                    partInstIdInt = Integer.parseInt(partInstId);
                } catch (NumberFormatException ex) {
                    throw new IpcCommandException("Part Inst ID IS NOT A NUMBER: INST_ID", ex);
                }

                String partPosNr = currentPart.getPosNr();
                partPosNr = _checkForNull(partPosNr);
                String partObjType = currentPart.getObjType();
                partObjType = _checkForNull(partObjType);
                // Class type is the one part field passed on without blank-to-null normalization.
                String partClassType = currentPart.getClassType();
                String partObjKey = currentPart.getObjKey();
                partObjKey = _checkForNull(partObjKey);
                String partAuthor = currentPart.getAuthor();
                partAuthor = _checkForNull(partAuthor);
                if (partAuthor == null) {
                    partAuthor = " ";
                }
                String partSalesRelevant = currentPart.getSalesRelevant();
                partSalesRelevant = _checkForNull(partSalesRelevant);
                // A blank flag becomes " ", which Boolean.valueOf reads as false.
                if (partSalesRelevant == null) {
                    partSalesRelevant = " ";
                }
                // Sales relevance is read as getConfigParts and setConfigParts write it: "true" in
                // any letter case.
                writable.add_part(
                    partParentIdInt,
                    partInstIdInt,
                    partPosNr,
                    partObjType,
                    partClassType,
                    partObjKey,
                    partAuthor,
                    Boolean.valueOf(partSalesRelevant).booleanValue());
            }
        }

        // Each value of each characteristic becomes one add_cstic_value call, so a characteristic
        // with two values is added twice under the same instance and name. The instance id is read
        // from the characteristic once per value.
        ICsticData[] cstics = extConfigStructure.getArrCsticContainer();
        if (cstics != null) {
            for (int i = 0; i < cstics.length; i++) {
                ICsticData currentCstic = cstics[i];

                ICsticValueData[] values = currentCstic.getCsticValues();
                if (values != null) {
                    for (int j = 0; j < values.length; j++) {
                        ICsticValueData currentValue = values[j];

                        String valueInstId = currentCstic.getInstanceId();
                        valueInstId = _checkForNull(valueInstId);
                        Integer valueInstIdInt = 0;
                        try {
                            valueInstIdInt = Integer.parseInt(valueInstId);
                        } catch (NumberFormatException ex) {
                            throw new IpcCommandException("VALUE Inst ID IS NOT A NUMBER: INST_ID", ex);
                        }
                        // The characteristic header must be present; name and text are
                        // blank-normalized, the value name and text are not.
                        String valueCsticName = currentCstic.getCsticHeader().getCsticName();
                        valueCsticName = _checkForNull(valueCsticName);
                        String valueCsticLName = currentCstic.getCsticHeader().getCsticLname();
                        valueCsticLName = _checkForNull(valueCsticLName);
                        String valueName = currentValue.getValueName();
                        String valueLName = currentValue.getValueLname();
                        String valueAuthor = currentValue.getValueAuthor();
                        valueAuthor = _checkForNull(valueAuthor);
                        if (valueAuthor == null) {
                            valueAuthor = " ";
                        }
                        writable.add_cstic_value(valueInstIdInt, valueCsticName, valueCsticLName, valueName, valueLName, valueAuthor);
                    }
                }
            }
        }

        // Each price key needs a numeric instance id and a non-null factor that parses as a double
        // after trimming, for example " 1.5 " gives 1.5.
        IVariantCondKeyData[] prices = extConfigStructure.getArrVariantCondKeyContainer();
        if (prices != null) {
            for (int i = 0; i < prices.length; i++) {
                IVariantCondKeyData currentPrice = prices[i];

                String priceInstId = currentPrice.getInstID();
                priceInstId = _checkForNull(priceInstId);
                Integer priceInstIdInt = 0;
                try {
                    priceInstIdInt = Integer.parseInt(priceInstId);
                } catch (NumberFormatException ex) {
                    throw new IpcCommandException("VALUE Inst ID IS NOT A NUMBER: INST_ID", ex);
                }

                String priceKey = currentPrice.getVkey();
                String priceFactor = currentPrice.getFactor();
                writable.add_price_key(priceInstIdInt, priceKey, Double.valueOf(priceFactor.trim()));
            }
        }

        return writable;
    }

    /**
     * Normalizes blanks: null stays null, "  " becomes null, and other text is returned unchanged
     * and untrimmed, so " A " stays " A ".
     */
    protected static String _checkForNull(String parameter) {
        if (parameter == null) {
            return parameter;
        }
        if (parameter.trim().length() == 0) {
            return null;
        }
        return parameter;
    }

    /**
     * Builds the same writable configuration as createConfig, but trims ids before parsing and
     * signals missing instances or instance ids with IllegalArgumentException after logging them.
     * Bad numbers surface as NumberFormatException, and blank part or value ids fail on trim with
     * NullPointerException. At the end it numbers parts that have no position.
     */
    public static ext_configuration convertConfig(IConfigContainer extConfigStructure, String client) {
        location.entering("ExternalConfigConverter.convertConfig(IConfigContainer extConfigStructure, String client)");

        //Create ext_configuration object
        IConfigHeader header = extConfigStructure.getConfigHeader();
        String kbLogSysExt = header.getKbLogsys();
        kbLogSysExt = _checkForNull(kbLogSysExt);
        String kbNameExt = header.getKbName();
        kbNameExt = _checkForNull(kbNameExt);
        String kbVersionExt = header.getKbVersion();
        kbVersionExt = _checkForNull(kbVersionExt);
        String kbConfigProfileExt = header.getKbProfile();
        kbConfigProfileExt = _checkForNull(kbConfigProfileExt);
        String kbLogsys = header.getKbLogsys();
        kbLogsys = _checkForNull(kbLogsys);
        String kbBuildStr = header.getKbBuild();
        Integer kbBuildInt;
        if (kbBuildStr != null) {
            // As in createConfig, only null gives build 0; any other non-numeric text throws
            // NumberFormatException.
            kbBuildInt = Integer.valueOf(kbBuildStr);
        } else {
            kbBuildInt = 0;
        }
        int kbBuild = kbBuildInt.intValue();
        String rootInstanceId = header.getRootId();
        rootInstanceId = _checkForNull(rootInstanceId);
        if (rootInstanceId != null) {
            rootInstanceId = rootInstanceId.trim();
        } else {
            // if the root instance ID is not provided, default to instance id zero,
            // which is invalid
            rootInstanceId = "0";
        }
        // The root id is kept as text and parsed in the constructor call, so a non-numeric root id
        // throws NumberFormatException here instead of falling back to 0.
        String rootId = rootInstanceId;

        boolean consistent = header.isConsistent();
        String language = header.getKbLanguage();
        boolean complete = header.isComplete();

        c_ext_cfg_imp
            writable = new c_ext_cfg_imp("", header.getSceVersion(), client, kbNameExt, kbVersionExt, kbBuild, kbConfigProfileExt, language, Integer.valueOf(rootId), consistent, complete);

        String configInfo = header.getCfgInfo();
        configInfo = _checkForNull(configInfo);
        if (configInfo != null)
            writable.set_cfg_info(configInfo);
        //Add instances from external config structure
        IInstanceData[] instances = null;

        instances = extConfigStructure.getArrInstanceContainer();

        if ((instances == null) || (instances.length == 0)) {
            location.errorT("missing parameter: EXT_CONFIG_INSTANCES");
            throw new IllegalArgumentException("REQUIRED PARAMETER NOT FOUND: INSTANCES");
        }

        for (int i = 0; i < instances.length; i++) {
            IInstanceData currentInstance = instances[i];
            String instAuthor = currentInstance.getInstAuthor();
            instAuthor = _checkForNull(instAuthor);
            if (instAuthor == null) {
                instAuthor = " ";
            }
            String instId = currentInstance.getInstId();
            instId = _checkForNull(instId);
            if (instId == null) {
                location.errorT("missing parameter EXT_INST_ID");
                throw new IllegalArgumentException("REQUIRED PARAMETER NOT FOUND: INST_ID");
            }
            Boolean instConsistent = currentInstance.isInstConsistent();
            if (instConsistent == null)
                instConsistent = Boolean.TRUE;
            Boolean instComplete = currentInstance.isInstComplete();
            if (instComplete == null)
                instComplete = Boolean.TRUE;
            String quantityUnit = currentInstance.getSalesQtyUnit();
            quantityUnit = _checkForNull(quantityUnit);
            if (quantityUnit == null)
                quantityUnit = "ST";
            // Trimming lets " 5" pass here, where createConfig would reject it.
            writable.add_inst(
                Integer.valueOf(instId.trim()),
                currentInstance.getObjType(),
                currentInstance.getClassType(),
                currentInstance.getObjKey(),
                currentInstance.getObjTxt(),
                instAuthor,
                currentInstance.getSalesQty(),
                quantityUnit,
                instConsistent.booleanValue(),
                instComplete.booleanValue());
        }

        IConfigPartOf[] parts = extConfigStructure.getArrConfigPartOf();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                IConfigPartOf currentPart = parts[i];
                String partParentId = currentPart.getParentId();
                partParentId = _checkForNull(partParentId);
                String partInstId = currentPart.getInstId();
                partInstId = _checkForNull(partInstId);
                String partPosNr = currentPart.getPosNr();
                partPosNr = _checkForNull(partPosNr);
                String partObjType = currentPart.getObjType();
                partObjType = _checkForNull(partObjType);
                String partClassType = currentPart.getClassType();
                String partObjKey = currentPart.getObjKey();
                partObjKey = _checkForNull(partObjKey);
                String partAuthor = currentPart.getAuthor();
                partAuthor = _checkForNull(partAuthor);
                if (partAuthor == null) {
                    partAuthor = " ";
                }
                String partSalesRelevant = currentPart.getSalesRelevant();
                partSalesRelevant = _checkForNull(partSalesRelevant);
                // A missing or blank flag means not sales relevant; otherwise "true" in any letter
                // case gives true and any other text gives false.
                boolean partSalesRelevantFlag = false;
                if (partSalesRelevant != null) {
                    partSalesRelevantFlag = Boolean.valueOf(partSalesRelevant).booleanValue();
                }
                writable.add_part(
                    Integer.valueOf(partParentId.trim()),
                    Integer.valueOf(partInstId.trim()),
                    partPosNr,
                    partObjType,
                    partClassType,
                    partObjKey,
                    partAuthor,
                    partSalesRelevantFlag);
            }
        }

        ICsticData[] cstics = extConfigStructure.getArrCsticContainer();
        if (cstics != null) {
            for (int i = 0; i < cstics.length; i++) {
                ICsticData currentCstic = cstics[i];

                ICsticValueData[] values = currentCstic.getCsticValues();
                if (values != null) {
                    for (int j = 0; j < values.length; j++) {
                        ICsticValueData currentValue = values[j];

                        String valueInstId = currentCstic.getInstanceId();
                        valueInstId = _checkForNull(valueInstId);
                        String valueCsticName = currentCstic.getCsticHeader().getCsticName();
                        valueCsticName = _checkForNull(valueCsticName);
                        String valueCsticLName = currentCstic.getCsticHeader().getCsticLname();
                        valueCsticLName = _checkForNull(valueCsticLName);
                        String valueName = currentValue.getValueName();
                        String valueLName = currentValue.getValueLname();
                        String valueAuthor = currentValue.getValueAuthor();
                        valueAuthor = _checkForNull(valueAuthor);
                        if (valueAuthor == null) {
                            valueAuthor = " ";
                        }
                        // Each value is added separately under the characteristic's trimmed
                        // instance id, with a blank author replaced by " ".
                        writable.add_cstic_value(
                            Integer.valueOf(valueInstId.trim()),
                            valueCsticName,
                            valueCsticLName,
                            valueName,
                            valueLName,
                            valueAuthor);
                    }
                }
            }
        }

        IVariantCondKeyData[] prices = extConfigStructure.getArrVariantCondKeyContainer();
        if (prices != null) {
            for (int i = 0; i < prices.length; i++) {
                IVariantCondKeyData currentPrice = prices[i];

                String priceInstId = currentPrice.getInstID();
                String priceKey = currentPrice.getVkey();
                String priceFactor = currentPrice.getFactor();

                // Instance id and factor are trimmed and parsed; both must be non-null numeric
                // text.
                writable.add_price_key(Integer.valueOf(priceInstId.trim()), priceKey, Double.valueOf(priceFactor.trim()));
            }
        }
        // Runs after all parts are added, because it numbers them using the parent-child links
        // stored in writable.
        generatePosNoForParts(writable);
        location.exiting("ExternalConfigConverter.createConfig(JCO.Structure, String)");
        return writable;
    }

    /**
     * For each instance, numbers its child parts whose position is "0000" or empty, in the order
     * the parts sequence returns them, starting again at 1 for every parent. Parts that already
     * have a position keep it and do not advance the counter: children with "", "0010", "0000"
     * become "0001", "0010", "0002". The elements must be the c_ext_cfg_inst_imp and
     * c_ext_cfg_part_imp implementations, since they are cast to those types.
     */
    private static void generatePosNoForParts(ext_configuration writable) {
        if (writable != null) {
            cfg_ext_inst_seq instances = writable.get_insts();
            Enumeration instElement = instances.elements();
            cfg_ext_part_seq parts = writable.get_parts();
            while (instElement.hasMoreElements()) {
                c_ext_cfg_inst_imp inst = (c_ext_cfg_inst_imp) instElement.nextElement();
                Integer instId = inst.get_inst_id();
                Enumeration partsElements = parts.elements();
                c_ext_cfg_part_imp partsObj = null;
                int partOfNum = 0;

                while (partsElements.hasMoreElements()) {
                    partsObj = (c_ext_cfg_part_imp) partsElements.nextElement();
                    // Parent and instance ids are Integer objects, so equals compares their
                    // values, not their identity.
                    if (partsObj.get_parent_id().equals(instId)) {
                        if (partsObj.get_pos_nr().equals("0000") || partsObj.get_pos_nr().equals("")) {
                            partOfNum++;
                            partsObj.set_pos_nr(convertIntToString(partOfNum).toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Pads the decimal form of i with leading zeros to four characters: 7 gives "0007", 42 gives
     * "0042"; five or more digits, such as 12345, are returned unchanged.
     */
    private static StringBuffer convertIntToString(int i) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(i);
        while (buffer.length() < 4) {
            buffer.insert(0, 0) ;
        }
        return buffer;
    }
}
