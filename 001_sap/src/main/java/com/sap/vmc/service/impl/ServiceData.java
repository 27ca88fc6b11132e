package com.sap.vmc.service.impl;

import com.sap.vmc.config.Configurable;
import com.sap.vmc.config.Reconfigurable;
import com.sap.vmc.service.core.ContextAware;
import com.sap.vmc.service.core.DeferredStartable;
import com.sap.vmc.service.core.Lifecycle;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.Suspendable;

/**
    The <code>ServiceData</code> class bundles various information about a
    service in a single package. The information is organized as follows:
    <br>
    <ul>
      <li>The {@link ServiceInfo} structure includes all information that are
          generally available for the service.</li>
      <li>The instance field refers to the the local service instance iff
          a local service instance of the service exists. Otherwise the value
          is <code>null</code>.</li>
      <li>If a local service instance of the service exists, the
          {@link ServiceConfiguration} structure will include the parameters
          that were provided when the service was started the last time.</li>
      <li>The <code>ServiceData</code> class also includes some attributes
          of the local service instance that are relevant for proper service
          management.</li>
    </ul>
*/

class ServiceData {
    protected boolean running;
    protected boolean suspended;
    protected long lastUsageTime;
    protected Service instance;
    protected ServiceInfo info;
    protected ServiceConfiguration config;

    /**
     * The configuration stays null until it is set. Running and suspended start false, and the
     * last usage time starts at 0.
     */
    public ServiceData(ServiceInfo info, Service instance) {
        this.info = info;
        this.instance = instance;
    }

    public ServiceInfo getInfo() {
        return info;
    }
    
    public void setInfo(ServiceInfo info) {
        this.info = info;
    }

    public ServiceConfiguration getServiceConfiguration() {
        return config;
    }
    
    public void setServiceConfiguration(ServiceConfiguration config) {
        this.config = config;
    }

    public Service getInstance() {
        return instance;
    }
    
    public void setInstance(Service instance) {
        this.instance = instance;
    }
    
    public long getLastUsageTime() {
        return this.lastUsageTime;
    }
    
    public void setLastUsageTime(long lastUsageTime) {
        this.lastUsageTime = lastUsageTime;
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public boolean isSuspended() {
        return suspended;
    }
    
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
      * Checks, whether the local running service instance of this service 
      * is configurable.
      * @return <code>true</code> iff a local running service instance of this 
      * service exists, and it implements the {@link Configurable} interface.
      */
    public boolean isConfigurable() {
        // instanceof is false for a null instance, so this check and the ones below give false
        // when no local instance exists.
        return  (instance instanceof Configurable);
    }
    public boolean isContextAware() {
        return  (instance instanceof ContextAware);
    }
    public boolean isHasLifecycle() {
        return (instance instanceof Lifecycle);
    }
    public boolean isDeferredStartable() {
        return (instance instanceof DeferredStartable);
    }
    public boolean isMBeanEnabled() {
        // Always false, whatever the instance implements.
        return false;
    }
    public boolean isReconfigurable() {
        return (instance instanceof Reconfigurable);
    }
    public boolean isSuspendable() {
        return (instance instanceof Suspendable);
    }
}
