package com.sap.sxe.tms;

/**
 * A load error returns true just like a successful load, so a failed load never causes
 * dependencies to be retracted.
 */
public interface tmsi_loader
{
/**
 * Load factory if it is not already loaded.
 * @param factory_name tmsi_factory
 * @return true: kbrt-factory is loaded, or an error occurred while loading it -> no retraction of dependencies
 *         false: kbrt-factory was not loaded -> retraction of dependencies
 *         (this function will in particular be called to verify if any 'external-to-kb' dependencies 
 *         for the given 'factory_name' exist.
 *         An external-to-kb dependency is a dependency that relies on facts that do not exist any more because
 *         the kb-object (for example a brf-Rule) has been unloaded)
 * */
boolean tmsx_verify_factory_p(String factory_name);
}
