package com.sap.vmc.service.core;

import java.io.Serializable;

/**
 * ServiceInfo describes the service meta-data.
 */
public class ServiceInfo implements Serializable {
		
	/*************************************************************************
	 Constructor & Initialization
	 *************************************************************************/
	
	/**
	 * Constructor with name, version and service interface class.
	 */
	public ServiceInfo(final String name, final VersionInfo version, final Class serviceInterface) {
		// All three fields must be non-null, because hashCode, equals and toString dereference
		// them without checks.
		if ( name == null )
			throw new NullPointerException("name=null");
		if ( version == null )
			throw new NullPointerException("version=null");
		if ( serviceInterface == null )
			throw new NullPointerException("serviceInterface=null");
		// Only interface types are accepted. A concrete class is rejected before any field is set.
		if ( ! serviceInterface.isInterface() )
			throw new IllegalArgumentException(serviceInterface.getName()+" not an interface");
		this.name = name;
		this.version = version;
		this.serviceInterface = serviceInterface;
	}
	
	/*************************************************************************
	 Public access methods
	 *************************************************************************/
	
	/**
	 * Get service name.
	 * 
	 * @return name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get service interface class. The service interface returned
	 * is the instance configured at instantiation.
	 * 
	 * @return service interface class.
	 */
	public Class getServiceInterface() {
		return serviceInterface;
	}
	
	/**
	 * Get service interface version.
	 * <p>
	 * The service interface returned is the instance configured at
	 * instantiation.
	 * 
	 * @return service version.
	 */
	public VersionInfo getVersion() {
		return version;
	}
		
	/*************************************************************************
	 Object methods
	 *************************************************************************/
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.service.core.ServiceInfo#toString()
	 */
	public String toString() {
		return
			new StringBuffer()
				.append("ServiceInfo [name='")
				.append(name)
				.append("', version=")
				.append(version)
				.append(", serviceInterface=")
				.append(serviceInterface.getName())
				.append("]")
				.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.service.core.ServiceInfo#hashCode()
	 */
	public int hashCode() {
		// XOR of the three field hashes. This stays consistent with equals, which compares the
		// same three fields.
		return name.hashCode() ^ version.hashCode() ^ serviceInterface.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.service.core.ServiceInfo#equals()
	 */
	public boolean equals(final Object o) {
		if ( o == null )
			return false;
		if ( o == this )
			return true;
		if ( o instanceof ServiceInfo ) {
			ServiceInfo si = (ServiceInfo) o;
			// Two infos are equal only when name, version and interface all match.
			return name.equals(si.name) && version.equals(si.version) && serviceInterface.equals(si.serviceInterface);
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.service.core.ServiceInfo#clone()
	 */
	public Object clone() {
		// Goes through the constructor, so its checks run again. The name, version and interface
		// objects are shared with the original, not copied.
		return new ServiceInfo(name,version,serviceInterface);
	}
	
	/*************************************************************************
	 Fields
	 *************************************************************************/
	
	/** service name */
	protected String name;
	
	/** service interface class */
	protected Class serviceInterface;
	
	/** service interface version */
	protected VersionInfo version;

}
