package com.sap.vmc.config.persistence.file;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.ConfigReader;
import com.sap.vmc.config.persistence.ConfigStorageException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Reads a configuration from a properties file. Each key is a path below the root node, its
 * parts separated by '/', and the value is the value of the last node of the path: the line
 * "services/service/name=Cache" gives the root a child "services" with a child "service" whose
 * child "name" has the value "Cache". In values, "${name}" is replaced by the property of that
 * name given to the reader.
 */
public class PropertyConfigReader implements ConfigReader {

    /** The name of the root node. */
    public static final String ROOT_NAME = "configuration";

    public ConfigNode readConfig(URI uri) throws ConfigStorageException {
        return readConfig(uri, new Properties());
    }

    public ConfigNode readConfig(URI uri, Properties properties) throws ConfigStorageException {
        Properties settings = new Properties();
        try {
            InputStream in = new FileInputStream(uri.getPath());
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw (ConfigStorageException) new ConfigStorageException("Cannot read " + uri).initCause(e);
        }
        ConfigNode root = new ConfigNode(ROOT_NAME);
        for (Iterator it = new TreeSet(settings.keySet()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            ConfigNode node = root;
            String[] path = key.split("/");
            for (int i = 0; i < path.length; i++) {
                ConfigNode child = node.getChildNode(path[i]);
                if (child == null) {
                    child = new ConfigNode(path[i]);
                    node.addChildNode(child);
                }
                node = child;
            }
            node.setString(XMLConfigReader.substitute(settings.getProperty(key), properties));
        }
        return root;
    }
}
