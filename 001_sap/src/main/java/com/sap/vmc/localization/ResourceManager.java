package com.sap.vmc.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one resource bundle in all its locales. The bundle is looked up on the class path
 * by its base name, as java.util.ResourceBundle does.
 */
public class ResourceManager {

    private final String resourceBundleName;

    protected ResourceManager(String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    /**
     * Returns the texts of the bundle for the locale; a null locale means the default locale.
     * 
     * @throws ResourceException if no bundle of this name can be found
     */
    public MessageResource getMessageResource(Locale locale) throws ResourceException {
        Locale l = locale == null ? Locale.getDefault() : locale;
        try {
            return new MessageResource(ResourceBundle.getBundle(resourceBundleName, l), l);
        } catch (MissingResourceException e) {
            throw new ResourceException("Resource bundle " + resourceBundleName + " not found for locale " + l, e);
        }
    }
}
