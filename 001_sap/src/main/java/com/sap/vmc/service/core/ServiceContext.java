package com.sap.vmc.service.core;

/**
 * ServiceContext.<br>
 * Context handed to services implementing ContextAware.
 */
public interface ServiceContext {

}
