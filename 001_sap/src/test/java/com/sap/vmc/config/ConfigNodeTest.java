/*
 * Checks two parts of the configuration tree. Path lookup walks child nodes one name per level and
 * returns every match at the last level. addConfig merges another node's properties and children
 * into the receiver. Converter turns properties into child nodes and turns key/value property tags
 * back into properties.
 */
package com.sap.vmc.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.vmc.config.impl.Converter;

import org.junit.jupiter.api.Test;

class ConfigNodeTest {

    @Test
    void pathsFindNodesLevelByLevelAndAddConfigMergesCopies() {
        ConfigNode root = new ConfigNode("root");
        ConfigNode services = new ConfigNode("services");
        root.addChildNode(services);
        services.addChildNode(new ConfigNode("service", "A"));
        services.addChildNode(new ConfigNode("service", "B"));

        // Both children named service match "services/service", so the array has two entries.
        // findConfiguration returns the first match, A, which follows insertion order.
        assertEquals(2, root.findConfigurations("services/service").length);
        assertEquals("A", root.findConfiguration("services/service").getString());
        assertEquals(0, root.findConfigurations("services/missing").length);
        assertNull(root.findConfiguration("missing"));

        ConfigNode other = new ConfigNode("root");
        other.setProperty("extends", "base");
        other.addChildNode(new ConfigNode("builders"));
        // After the merge, root holds services plus builders, two children in all, and takes over
        // the extends property. The other node still has its own single child.
        root.addConfig(other);
        assertEquals("base", root.getProperty("extends"));
        assertEquals(1, other.getChildNodes().length);
        assertEquals(2, root.getChildNodes().length);
    }

    @Test
    void converterTurnsPropertiesIntoNodesAndPropertyTagsBack() {
        ConfigNode root = new ConfigNode("root");
        root.setProperty("name", "x");
        Converter.propsToNodes(root);
        assertNull(root.getProperty("name"));
        assertEquals("x", root.getChildNode("name").getString());

        ConfigNode property = new ConfigNode("property");
        property.addChildNode(new ConfigNode("key", "size"));
        property.addChildNode(new ConfigNode("value", "10"));
        root.addChildNode(property);
        // The property tag with key size and value 10 becomes the property size=10, and the tag
        // node itself is removed from root.
        Converter.nodesToProps(root, "property", "key", "value");
        assertEquals("10", root.getProperty("size"));
        assertNull(root.getChildNode("property"));
    }
}
