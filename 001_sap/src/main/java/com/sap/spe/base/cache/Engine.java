package com.sap.spe.base.cache;

/**
 * Marks the engines that the {@link EngineManager} creates from its configuration, one per usage
 * and id.
 */
public interface Engine {
}
