package com.sap.vmc.core.sharing;

import com.sap.vmc.core.impl.generic.sharing.GenericSharingDomain;

/**
 * A named domain of objects shared between the users of the virtual machine: shared closures
 * (object graphs stored once and copied or mapped by each user) and shared locks. Domains form a
 * tree; a domain's full name is the path from the root, e.g. "/vmc/autojava/jobs".
 */
public abstract class SharingDomain {

    private final SharingDomain parent;

    private final String name;

    protected SharingDomain(SharingDomain parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * Returns the domain of the full name, e.g. "/vmc/autojava"; the domains on the path are
     * created as needed.
     */
    public static SharingDomain getSharingDomainByFullName(String fullName) {
        SharingDomain domain = Factory.getRootDomain();
        String[] parts = fullName.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                domain = domain.getSharingDomain(parts[i]);
            }
        }
        return domain;
    }

    public SharingDomain getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    /** The path of the domain from the root, e.g. "/vmc/autojava"; "" for the root. */
    public String getFullName() {
        return parent == null ? "" : parent.getFullName() + "/" + name;
    }

    /** The child domain of the name, created on first use. */
    public abstract SharingDomain getSharingDomain(String name);

    public abstract CopyOnlySharedClosure getCopyOnlySharedClosure(String name);

    public abstract MappableSharedClosure getMappableSharedClosure(String name);

    public abstract SharedLock getSharedLock(String name);

    public String toString() {
        return "com.sap.vmc.core.sharing.SharingDomain[" + getFullName() + "]";
    }

    /**
     * Creates the sharing objects of the virtual machine. On a virtual machine without shared
     * memory the objects are shared within this virtual machine only.
     */
    public static class Factory {

        private Factory() {
        }

        static SharingDomain getRootDomain() {
            return GenericSharingDomain.getRoot();
        }

        public static SharedTransientReference getSharedTransientReference(Object referent) {
            return GenericSharingDomain.newTransientReference(referent);
        }

        public static SharedGarbageCollector getSharedGarbageCollector() {
            return GenericSharingDomain.getGarbageCollector();
        }

        public static ShareabilityAnalyzer getShareabilityAnalyzer() {
            return GenericSharingDomain.getShareabilityAnalyzer();
        }
    }
}
