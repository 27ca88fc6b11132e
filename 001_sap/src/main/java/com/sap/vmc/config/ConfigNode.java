package com.sap.vmc.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a configuration tree: a name, a string value, named properties and child nodes. In an
 * XML configuration a node is an element, its properties are the element's attributes and its
 * value is the element's text. A path such as "services/service" names child nodes level by level.
 */
public class ConfigNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final ConfigNode[] NO_NODES = new ConfigNode[0];

    private String name;

    private String value;

    private final Map properties = new LinkedHashMap();

    private final List children = new ArrayList();

    private ConfigNode parent;

    public ConfigNode(String name) {
        this.name = name;
    }

    public ConfigNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigNode getParent() {
        return parent;
    }

    /** The value of the node, or null if it has none. */
    public String getString() {
        return value;
    }

    public void setString(String value) {
        this.value = value;
    }

    /** The value as Boolean ("true" in any case is true), or null if the node has no value. */
    public Boolean getBoolean() {
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    /** The value as boolean; no value counts as false. */
    public boolean booleanValue() {
        return value != null && Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * The value as Integer, or null if the node has no value.
     * 
     * @throws NumberFormatException if the value is not a number
     */
    public Integer getInteger() {
        return value == null ? null : Integer.valueOf(value.trim());
    }

    /** The property of the given name, or null if the node has none. */
    public String getProperty(String propertyName) {
        return (String) properties.get(propertyName);
    }

    public void setProperty(String propertyName, String propertyValue) {
        if (propertyValue == null) {
            properties.remove(propertyName);
        } else {
            properties.put(propertyName, propertyValue);
        }
    }

    public String removeProperty(String propertyName) {
        return (String) properties.remove(propertyName);
    }

    /** The names of the properties, in the order they were set. */
    public String[] getPropertyNames() {
        return (String[]) properties.keySet().toArray(new String[properties.size()]);
    }

    public ConfigNode[] getChildNodes() {
        return (ConfigNode[]) children.toArray(new ConfigNode[children.size()]);
    }

    /** The first child of the given name, or null if there is none. */
    public ConfigNode getChildNode(String childName) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            ConfigNode child = (ConfigNode) it.next();
            if (childName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public void addChildNode(ConfigNode child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void removeChildNode(ConfigNode child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    /**
     * Adds the properties and the children of the other node to this one; properties of the same
     * name take the other node's value. The children are copied, so the other tree stays as it
     * is.
     */
    public void addConfig(ConfigNode other) {
        properties.putAll(other.properties);
        for (Iterator it = other.children.iterator(); it.hasNext();) {
            addChildNode(((ConfigNode) it.next()).copy());
        }
    }

    /** A deep copy of this node and its children. */
    public ConfigNode copy() {
        ConfigNode copy = new ConfigNode(name, value);
        copy.properties.putAll(properties);
        for (Iterator it = children.iterator(); it.hasNext();) {
            copy.addChildNode(((ConfigNode) it.next()).copy());
        }
        return copy;
    }

    /** The first node on the path below this node, or null if there is none. */
    public ConfigNode findConfiguration(String path) {
        ConfigNode[] found = findConfigurations(path);
        return found.length == 0 ? null : found[0];
    }

    /**
     * All nodes on the path below this node, in document order; an empty array if there are
     * none. E.g. "services/service" gives every "service" child of every "services" child.
     */
    public ConfigNode[] findConfigurations(String path) {
        List current = new ArrayList();
        current.add(this);
        String[] steps = path.split("/");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].length() == 0) {
                continue;
            }
            List next = new ArrayList();
            for (Iterator it = current.iterator(); it.hasNext();) {
                ConfigNode node = (ConfigNode) it.next();
                for (Iterator c = node.children.iterator(); c.hasNext();) {
                    ConfigNode child = (ConfigNode) c.next();
                    if (steps[i].equals(child.getName())) {
                        next.add(child);
                    }
                }
            }
            current = next;
        }
        if (current.size() == 1 && current.get(0) == this) {
            return NO_NODES;
        }
        return (ConfigNode[]) current.toArray(new ConfigNode[current.size()]);
    }

    public String toString() {
        return "ConfigNode [name=<" + name + ">, value=<" + value + ">, properties=<" + properties
                + ">, children=<" + children.size() + ">]";
    }
}
