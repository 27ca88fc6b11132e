package com.sap.vmc.config.impl;

import com.sap.vmc.config.ConfigException;
import com.sap.vmc.config.ConfigManager;
import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.Configuration;
import com.sap.vmc.config.persistence.ConfigReader;
import com.sap.vmc.config.persistence.ReaderFactory;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.core.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * The configuration manager over files. A properties file (by default the one the system property
 * "vmc.config.file" names) lists the configurations: the key is "application/logical name" and
 * the value the file that holds the configuration, relative to the properties file's directory.
 * A file ending in ".properties" is read by the PropertyConfigReader, any other by the
 * XMLConfigReader. The manager is also the service "ConfigManagement".
 */
public class ConfigManagerImpl implements ConfigManager, Service {

    /** The system property naming the properties file that lists the configurations. */
    public static final String CONFIG_FILE_PROPERTY = "vmc.config.file";

    public static final VersionInfo VERSION = new VersionInfo(1, 0, 0);

    private final File listFile;

    /**
     * A manager over the file the system property "vmc.config.file" names when it is first used.
     */
    public ConfigManagerImpl() {
        this(null);
    }

    public ConfigManagerImpl(File listFile) {
        this.listFile = listFile;
    }

    private File getListFile() {
        if (listFile != null) {
            return listFile;
        }
        String name = System.getProperty(CONFIG_FILE_PROPERTY);
        return name == null ? null : new File(name);
    }

    /**
     * True when the properties file listing the configurations exists.
     */
    public boolean isAvailable() {
        File file = getListFile();
        return file != null && file.isFile();
    }

    public Configuration retrieveConfig(String appName, String logicalName) throws ConfigException {
        File file = getListFile();
        if (file == null || !file.isFile()) {
            throw new ConfigException("The list of configurations " + file + " does not exist");
        }
        Properties list = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                list.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ConfigException("Cannot read the list of configurations " + file, e);
        }
        String location = list.getProperty(appName + "/" + logicalName);
        if (location == null) {
            return null;
        }
        File configFile = new File(location);
        if (!configFile.isAbsolute()) {
            configFile = new File(file.getAbsoluteFile().getParentFile(), location);
        }
        URI uri;
        try {
            String kind = location.endsWith(".properties") ? "properties" : "xml";
            String path = configFile.getAbsolutePath().replace(File.separatorChar, '/');
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            uri = new URI("file", null, path, kind, null);
        } catch (URISyntaxException e) {
            throw new ConfigException("Not a valid file name: " + configFile, e);
        }
        ConfigReader reader = ReaderFactory.getReader(null, uri);
        ConfigNode root = reader.readConfig(uri, System.getProperties());
        return new Configuration(appName, logicalName, root);
    }

    public String getName() {
        return ServiceLocator.NAME_CONFIG_MANAGEMENT;
    }

    public VersionInfo getVersion() {
        return VERSION;
    }

    public Class getServiceInterface() {
        return ConfigManager.class;
    }

    public Object getServiceObject() {
        return this;
    }

    public void releaseServiceObject(Object serviceObject) {
        // the manager holds nothing per user
    }
}
