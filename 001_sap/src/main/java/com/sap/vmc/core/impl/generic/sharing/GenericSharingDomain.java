/*
 * Keeps shared closures and shared locks in heap maps of this virtual machine, so sharing reaches
 * only its threads. Each domain holds child domains, closure entries and locks by name. Each is
 * created on first request and never removed here, and all three maps are guarded by the domain's
 * own monitor. Copy-only and mappable handles for one name wrap the same Stored entry, which holds
 * serialized bytes and a version counter. Create serializes and raises the version, copy
 * deserializes fresh each time, and map deserializes once per version for all its callers.
 */
package com.sap.vmc.core.impl.generic.sharing;

import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.DefinedShareableClasses;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.ShareabilityAnalyzer;
import com.sap.vmc.core.sharing.ShareabilityProperties;
import com.sap.vmc.core.sharing.SharedGarbageCollector;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharedTransientReference;
import com.sap.vmc.core.sharing.SharingDomain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sharing on a virtual machine without shared memory: the objects of a domain are shared between
 * the threads of this virtual machine. A shared closure keeps its object graph serialized; each
 * copy is deserialized anew, while all mappings of one stored version share one deserialized
 * graph.
 */
public class GenericSharingDomain extends SharingDomain {

    /**
     * The root has no parent and an empty name, so its full name is "" and every path resolved by
     * SharingDomain.getSharingDomainByFullName starts here.
     */
    private static final GenericSharingDomain ROOT = new GenericSharingDomain(null, "");

    private static final SharedGarbageCollector GC = new GarbageCollector();

    private static final ShareabilityAnalyzer ANALYZER = new Analyzer();

    private final Map domains = new HashMap();

    /**
     * Entries stay after delete, which only clears their bytes, so later handles of the same name
     * keep counting from the same version.
     */
    private final Map closures = new HashMap();

    /**
     * The same Lock object is returned for a name, which is what lets executeLocked exclude other
     * callers of that name.
     */
    private final Map locks = new HashMap();

    private GenericSharingDomain(SharingDomain parent, String name) {
        super(parent, name);
    }

    public static SharingDomain getRoot() {
        return ROOT;
    }

    /**
     * The referent sits in a transient field, so it is not written when a closure holding the
     * reference is serialized; a reference read back by copy or map returns null.
     */
    public static SharedTransientReference newTransientReference(Object referent) {
        return new TransientReference(referent);
    }

    public static SharedGarbageCollector getGarbageCollector() {
        return GC;
    }

    public static ShareabilityAnalyzer getShareabilityAnalyzer() {
        return ANALYZER;
    }

    /**
     * Synchronized on this domain so that two threads asking for a new name at once get one child,
     * not two.
     */
    public synchronized SharingDomain getSharingDomain(String name) {
        SharingDomain domain = (SharingDomain) domains.get(name);
        if (domain == null) {
            domain = new GenericSharingDomain(this, name);
            domains.put(name, domain);
        }
        return domain;
    }

    /**
     * Both closure getters come through here, so a copy-only and a mappable handle of one name
     * read and write the same bytes.
     */
    private synchronized Stored getStored(String name) {
        Stored stored = (Stored) closures.get(name);
        if (stored == null) {
            stored = new Stored();
            closures.put(name, stored);
        }
        return stored;
    }

    public CopyOnlySharedClosure getCopyOnlySharedClosure(String name) {
        // A new handle on every call; only the Stored entry behind it is shared.
        return new CopyOnly(this, name, getStored(name));
    }

    public MappableSharedClosure getMappableSharedClosure(String name) {
        return new Mappable(this, name, getStored(name));
    }

    public synchronized SharedLock getSharedLock(String name) {
        SharedLock lock = (SharedLock) locks.get(name);
        if (lock == null) {
            lock = new Lock(this, name);
            locks.put(name, lock);
        }
        return lock;
    }

    /** The stored state of one shared closure: its serialized graph and its version. */
    private static final class Stored {
        /**
         * Null until the first create and again after delete; every reader checks this first.
         */
        byte[] bytes;
        /**
         * Raised by each create and each delete; map compares it with mappedVersion to tell
         * whether its cached graph is stale.
         */
        int version;
        Object mapped;
        /**
         * -1 makes the first map after construction or delete deserialize.
         */
        int mappedVersion = -1;

        synchronized void create(Object closure) throws NotShareableException {
            try {
                // The graph goes into a fresh buffer and is assigned to bytes only after writing
                // succeeds, so a failing writeObject leaves the previous bytes and version in
                // place.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(closure);
                oos.close();
                bytes = out.toByteArray();
                version++;
            } catch (IOException e) {
                throw new NotShareableException("The closure cannot be shared: " + e);
            }
        }

        synchronized Object copy() {
            if (bytes == null) {
                return null;
            }
            try {
                // Classes are resolved through the calling thread's context class loader first,
                // without initializing them; if that loader cannot find a class, the stream's
                // default resolution is tried.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        try {
                            return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                        } catch (ClassNotFoundException e) {
                            return super.resolveClass(desc);
                        }
                    }
                };
                // Each call yields a new, independent graph; changes to it do not reach bytes
                // unless create is called with it.
                return in.readObject();
            } catch (IOException e) {
                throw new IllegalStateException("The shared closure cannot be read: " + e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("The shared closure cannot be read: " + e);
            }
        }

        /**
         * Example: create sets version 1, so the first map deserializes and records mappedVersion
         * 1. Later maps return that same object until another create makes version 2. Because copy
         * locks the same monitor again, the check and the refresh happen as one step.
         */
        synchronized Object map() {
            if (bytes == null) {
                return null;
            }
            if (mappedVersion != version) {
                mapped = copy();
                mappedVersion = version;
            }
            return mapped;
        }

        /**
         * Raising the version as well makes a Mappable that mapped before the delete report
         * isCurrent false.
         */
        synchronized void delete() {
            bytes = null;
            mapped = null;
            mappedVersion = -1;
            version++;
        }

        synchronized int getSize() {
            // The length of the serialized form in bytes, or -1 when nothing is stored.
            return bytes == null ? -1 : bytes.length;
        }
    }

    private static final class CopyOnly extends CopyOnlySharedClosure {
        private final Stored stored;

        CopyOnly(SharingDomain domain, String name, Stored stored) {
            super(domain, name);
            this.stored = stored;
        }

        public void create(Object closure) throws NotShareableException {
            stored.create(closure);
        }

        /**
         * minNoLoaded and force are not read; the closure is stored in full and true is returned,
         * while a serialization failure still throws.
         */
        public boolean createLimited(Object closure, int minNoLoaded, boolean force) throws NotShareableException {
            stored.create(closure);
            return true;
        }

        public Object copy() {
            return stored.copy();
        }

        public void delete() {
            stored.delete();
        }

        public int getSize() {
            return stored.getSize();
        }

        public boolean isPinned() {
            return false;
        }

        public void unpin() {
        }

        /**
         * A copy-only handle keeps no graph of its own, so nothing it holds can become stale.
         */
        public boolean isCurrent() {
            return true;
        }
    }

    private static final class Mappable extends MappableSharedClosure {
        private final Stored stored;

        /** The version this handle last mapped; -1 before the first map. */
        private int seenVersion = -1;

        Mappable(SharingDomain domain, String name, Stored stored) {
            super(domain, name);
            this.stored = stored;
        }

        public void create(Object closure) throws NotShareableException {
            stored.create(closure);
        }

        public boolean createLimited(Object closure, int minNoLoaded, boolean force) throws NotShareableException {
            stored.create(closure);
            return true;
        }

        public Object copy() {
            return stored.copy();
        }

        public Object map() {
            // Locking stored across both steps makes seenVersion and the returned graph belong to
            // the same version. After a delete, seenVersion takes the raised version while the
            // result is null.
            synchronized (stored) {
                seenVersion = stored.version;
                return stored.map();
            }
        }

        public void delete() {
            stored.delete();
            // Back to -1, so this handle reports isCurrent true until it maps again.
            seenVersion = -1;
        }

        public int getSize() {
            return stored.getSize();
        }

        public boolean isPinned() {
            return false;
        }

        public void unpin() {
        }

        /** False once the closure was created anew after this handle last mapped it. */
        public boolean isCurrent() {
            synchronized (stored) {
                // Example: a map at version 3 sets seenVersion 3; a create through any handle
                // raises the version to 4, so this returns false until this handle maps again.
                return seenVersion == -1 || seenVersion == stored.version;
            }
        }
    }

    private static final class Lock extends SharedLock {
        Lock(SharingDomain domain, String name) {
            super(domain, name);
        }

        /**
         * getSharedLock hands out one Lock per name, so runnables given for the same name run one
         * at a time. The monitor is released when run returns or throws, and the same thread may
         * enter it again.
         */
        public void executeLocked(Runnable r) {
            synchronized (this) {
                r.run();
            }
        }
    }

    private static final class TransientReference extends SharedTransientReference {
        private static final long serialVersionUID = 1L;

        private final transient Object referent;

        TransientReference(Object referent) {
            this.referent = referent;
        }

        public Object get() {
            return referent;
        }
    }

    private static final class GarbageCollector extends SharedGarbageCollector {
        /**
         * waitIfNeeded is not read; each request goes straight to System.gc.
         */
        public void requestGC_X(boolean waitIfNeeded) {
            System.gc();
        }

        public void waitForEndOfGC_X() throws InterruptedException {
            // System.gc returns once the collection is done
        }
    }

    /**
     * Judges a class by what its serialization does: a defined shareable class is shareable, any
     * other class is shareable when it and its superclasses are serializable without custom
     * serialization, transient fields or finalizer.
     */
    private static final class Analyzer extends ShareabilityAnalyzer {
        /**
         * Lookup is by Class object, so only the exact classes in the list match.
         */
        private static final Set DEFINED = new HashSet(Arrays.asList(DefinedShareableClasses.getList()));

        protected int getShareabilityFlags(Class clazz) {
            // These classes end the analysis at once, without any serialization checks.
            if (DEFINED.contains(clazz) || clazz.isPrimitive() || clazz.isArray() || clazz == Object.class) {
                return ShareabilityProperties.REASON_OK_DEFINED;
            }
            // Each check ORs in its own reason, so a class can collect several: a Serializable
            // class that declares writeObject(ObjectOutputStream) and a non-static transient field
            // gets REASON_HAS_WRITEOBJECT | REASON_HAS_TRANSIENT_FIELDS.
            int flags = 0;
            if (!Serializable.class.isAssignableFrom(clazz)) {
                flags |= ShareabilityProperties.REASON_NOT_SERIALIZABLE;
            }
            // Only methods the class declares itself, with exactly these parameter types, are
            // found; inherited ones are not.
            if (hasMethod(clazz, "readObject", new Class[] { ObjectInputStream.class })) {
                flags |= ShareabilityProperties.REASON_HAS_READOBJECT;
            }
            if (hasMethod(clazz, "writeObject", new Class[] { ObjectOutputStream.class })) {
                flags |= ShareabilityProperties.REASON_HAS_WRITEOBJECT;
            }
            if (Externalizable.class.isAssignableFrom(clazz)) {
                flags |= ShareabilityProperties.REASON_HAS_READEXTERNAL | ShareabilityProperties.REASON_HAS_WRITEEXTERNAL;
            }
            if (hasMethod(clazz, "readResolve", new Class[0])) {
                flags |= ShareabilityProperties.REASON_HAS_READRESOLVE;
            }
            if (hasMethod(clazz, "writeReplace", new Class[0])) {
                flags |= ShareabilityProperties.REASON_HAS_WRITEREPLACE;
            }
            if (hasMethod(clazz, "finalize", new Class[0])) {
                flags |= ShareabilityProperties.REASON_HAS_NONTRIVIAL_FINALIZER;
            }
            if (Reference.class.isAssignableFrom(clazz)) {
                flags |= ShareabilityProperties.REASON_IS_REFERENCE;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                int mod = fields[i].getModifiers();
                // Static transient fields are skipped, since serialization does not write static
                // fields.
                if (Modifier.isTransient(mod) && !Modifier.isStatic(mod)) {
                    flags |= ShareabilityProperties.REASON_HAS_TRANSIENT_FIELDS;
                }
                if ("serialPersistentFields".equals(fields[i].getName()) && Modifier.isStatic(mod)) {
                    flags |= ShareabilityProperties.REASON_HAS_SERIALPERSISTENTFIELDS_FIELD;
                }
            }
            // A non-Serializable superclass other than Object adds a reason, chosen by whether it
            // declares a no-argument constructor. Otherwise, if no reason was found so far, the
            // superclass is judged through isShareable, and failing that returns 0 instead of
            // REASON_OK_DERIVED.
            Class superclass = clazz.getSuperclass();
            if (superclass != null && !Serializable.class.isAssignableFrom(superclass) && superclass != Object.class) {
                try {
                    superclass.getDeclaredConstructor(new Class[0]);
                    flags |= ShareabilityProperties.REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR;
                } catch (NoSuchMethodException e) {
                    flags |= ShareabilityProperties.REASON_NOT_SERIALIZABLE;
                }
            } else if (flags == 0 && superclass != null && !isShareable(superclass)) {
                return 0;
            }
            return flags == 0 ? ShareabilityProperties.REASON_OK_DERIVED : flags;
        }

        /**
         * getDeclaredMethod throws NoSuchMethodException instead of returning null, so the catch
         * decides the false case; access modifiers are not checked.
         */
        private static boolean hasMethod(Class clazz, String name, Class[] parameters) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameters);
                return method != null;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
    }
}
