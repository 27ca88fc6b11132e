package com.sap.vmc.service.core;

import java.io.Serializable;

/**
 * VersionInfo describes the version information of a service.
 */
public class VersionInfo
    implements Serializable
{

    /*****************************************************************
        Constructor & Initialisation
    *****************************************************************/

    /**
     * Constructs a VersionInfo with major, minor and patch number.
     * <br><br>
     * @param major the major version number
     * @param minor the minor version number
     * @param patch the patch
     */
    public VersionInfo(int major,int minor,int patch)
    {
        // Each part must be zero or more, so 0.0.0 is valid. The shorter constructors delegate
        // here, so the same rule applies to them.
        if ( major < 0 ) {
            throw new IllegalArgumentException("major=" + major);
        }
        if ( minor < 0 ) {
            throw new IllegalArgumentException("minor=" + minor);
        }
        if ( patch < 0 ) {
            throw new IllegalArgumentException("patch=" + patch);
        }
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Constructs a VersionInfo with major, minor and patch=0.
     * <br><br>
     * @param major the major version number
     * @param minor the minor version number
     */
    public VersionInfo(int major,int minor)
    {
        // Missing parts default to 0, so VersionInfo(1,2) is 1.2.0.
        this(major,minor,0);
    }

    /**
     * Constructs a VersionInfo with major, minor=0 and patch=0.
     * <br><br>
     * @param major the major version number
     */
    public VersionInfo(int major)
    {
        this(major,0,0);
    }
    
    /**
     * Constructs an VersionInfo from a string.
     * <br><br>
     * @param spec the version info string 
     */
    public VersionInfo(String spec)
        throws NumberFormatException
    {
        if ( spec == null )
            throw new NullPointerException("spec=null");
        int index = spec.indexOf('.');
        if ( index >= 0 ) {
            int major = Integer.parseInt(spec.substring(0,index));
            spec = spec.substring(index + 1);
            index = spec.indexOf('.');
            if ( index >= 0 ) {
                int minor = Integer.parseInt(spec.substring(0,index));
                spec = spec.substring(index + 1);
                int patch = Integer.parseInt(spec);
                // Negative parts such as "1.-2.0" parse as ints but are rejected here, as in the
                // int constructor.
                if (major<0 || minor<0 || patch <0)
                	throw new IllegalArgumentException("Negative version number.");
                this.major = major;
                this.minor = minor;
                this.patch = patch;
            }
            else  
                throw new NumberFormatException(spec);
        }
        else 
            throw new NumberFormatException(spec);
    }

    /*****************************************************************
        Public access methods
    *****************************************************************/

    /**
     * Tests if this version is compatible with a requested version.
     * <p>
     * Any version is per definition compatible with itself.
     * A version is compatible to another version if:
     *  * major versions are equal
     *  * minor version is less
     *  - OR -
     *    * minor versions are equal
     *    * patches are less or equal
     *
     * @param version the requested version
     * @return true - if this version is compatible to another version
     */
    public boolean isCompatible(VersionInfo version)
    {
        // This version is compatible with the requested one when the majors match and either its
        // minor is lower or the minors match with its patch not higher. For example, 1.2.5 is
        // compatible with 1.3.0 and 1.2.7, but not with 1.2.4 or 2.0.0. A null argument passes
        // equals and then throws NullPointerException.
        boolean result = false;
        if ( equals(version) ) {
            result = true;
        }
        else {
            if ( major == version.major ) {
                if ( minor < version.minor ) {
                    result = true;
                }
                else {
                    if ( minor == version.minor ) {
                        result = patch <= version.patch;
                    }
                    else {
                        result = false;
                    }
                }
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Get the major version number.
     *
     * @return the major version number
     */
    public int getMajor()
    {
        return major;
    }

    /**
     * Get the minor version number.
     *
     * @return the minor version number
     */
    public int getMinor()
    {
        return minor;
    }

    /**
     * Get the patch.
     *
     * @return the patch
     */
    public int getPatch()
    {
        return patch;
    }

    /*****************************************************************
        Object methods
    *****************************************************************/

    /*
     * @see VersionInfo#toString()
     */
    public String toString()
    {
        return
            new StringBuffer()
            .append(major)
            .append(".")
            .append(minor)
            .append(".")
            .append(patch)
            .toString();
    }

    /*
     * @see VersionInfo#hashCode()
     */
    public int hashCode()
    {
        // Equal versions give equal hashes, but different ones can collide, e.g. 1.2.3 and 3.2.1
        // both hash to 0.
        return major ^ minor ^ patch;
    }

    /**
     * Test if this VersionInfo equals another VersionInfo.
     *
     * @see VersionInfo#equals(Object)
     */
    public boolean equals(VersionInfo version)
    {
        // This overload is chosen at compile time when the argument's static type is VersionInfo.
        // equals(Object) delegates here, so both give the same result.
        if ( version == null )
            return false;
        if ( version == this ) 
            return true;
        return
            major == version.major &&
            minor == version.minor &&
            patch == version.patch;
    }

    /*
     * @see VersionInfo#equals(Object)
     */
    public boolean equals(Object o)
    {
        if ( o == null )
            return false;
        else if ( o instanceof VersionInfo )
            return equals((VersionInfo)o);
        else
            return false;
    }

    /*
     * @see VersionInfo#clone()
     */
    public Object clone()
    {
        // The parts are final ints that already passed the range checks, so the copy always equals
        // the original.
        return new VersionInfo(major,minor,patch);
    }
    
    /*****************************************************************
        Private
    *****************************************************************/

    /** major version number */
    private final int major;

    /** minor version number */
    private final int minor;

    /** patch */
    private final int patch;
}
