package com.sap.vmc.config.impl;

import com.sap.vmc.config.ConfigNode;

/**
 * Converts between the two ways a configuration tree can hold a setting: as property of a node
 * or as child node.
 */
public class Converter {

    private Converter() {
    }

    /**
     * Turns every property of every node of the tree into a child node of the property's name and
     * value; afterwards no node has properties.
     */
    public static void propsToNodes(ConfigNode tree) {
        ConfigNode[] children = tree.getChildNodes();
        for (int i = 0; i < children.length; i++) {
            propsToNodes(children[i]);
        }
        String[] names = tree.getPropertyNames();
        for (int i = 0; i < names.length; i++) {
            tree.addChildNode(new ConfigNode(names[i], tree.removeProperty(names[i])));
        }
    }

    /**
     * Turns every child node named propertyTagName into a property of its parent: the property's
     * name is the value of the tag's child propertyNameName and its value the value of the child
     * propertyValueName. E.g. &lt;property&gt;&lt;name&gt;a&lt;/name&gt;&lt;value&gt;b&lt;/value&gt;&lt;/property&gt;
     * becomes the property a="b". A tag without name child stays a node.
     */
    public static void nodesToProps(ConfigNode tree, String propertyTagName, String propertyNameName,
            String propertyValueName) {
        ConfigNode[] children = tree.getChildNodes();
        for (int i = 0; i < children.length; i++) {
            ConfigNode child = children[i];
            if (propertyTagName.equals(child.getName())) {
                ConfigNode nameNode = child.getChildNode(propertyNameName);
                if (nameNode != null && nameNode.getString() != null) {
                    ConfigNode valueNode = child.getChildNode(propertyValueName);
                    tree.setProperty(nameNode.getString(), valueNode == null || valueNode.getString() == null ? ""
                            : valueNode.getString());
                    tree.removeChildNode(child);
                    continue;
                }
            }
            nodesToProps(child, propertyTagName, propertyNameName, propertyValueName);
        }
    }
}
