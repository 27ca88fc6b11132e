/*
 * Stand-in for the application server's naming service (no host is at hand): an in-memory
 * javax.naming context that all InitialContexts of this process share. Names are kept whole, as
 * the callers write them (they hold "/", ":" and ","); looking up a name that others extend with
 * "/" yields the subcontext under it, so "java:comp/env" answers for the names bound below it.
 * An unknown name throws NameNotFoundException.
 */
package com.sap.custdev.projects.fbs.stubs.naming;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Each InitialContext gets a MemoryContext over one static map that the whole process shares, so a
 * binding made through any context is seen by all of them. A subcontext holds only a prefix that
 * it joins to names and keeps no map of its own.
 */
public class MemoryContextFactory implements InitialContextFactory {

    private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new MemoryContext("", environment);
    }

    static class MemoryContext implements Context {

        private final String prefix;
        private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

        MemoryContext(String prefix, Hashtable<?, ?> environment) {
            this.prefix = prefix;
            if (environment != null) {
                this.environment.putAll(environment);
            }
        }

        private String full(String name) {
            return prefix + name;
        }

        public Object lookup(String name) throws NamingException {
            if (name.length() == 0) {
                return this;
            }
            String key = full(name);
            Object value = BINDINGS.get(key);
            if (value != null) {
                return value;
            }
            for (String bound : BINDINGS.keySet()) {
                if (bound.startsWith(key + "/")) {
                    return new MemoryContext(key + "/", environment);
                }
            }
            throw new NameNotFoundException(key);
        }

        public void bind(String name, Object obj) throws NamingException {
            if (BINDINGS.putIfAbsent(full(name), obj) != null) {
                throw new NameAlreadyBoundException(full(name));
            }
        }

        public void rebind(String name, Object obj) {
            BINDINGS.put(full(name), obj);
        }

        public void unbind(String name) {
            BINDINGS.remove(full(name));
        }

        public Context createSubcontext(String name) {
            return new MemoryContext(full(name) + "/", environment);
        }

        public Object lookup(Name name) throws NamingException {
            return lookup(name.toString());
        }

        public void bind(Name name, Object obj) throws NamingException {
            bind(name.toString(), obj);
        }

        public void rebind(Name name, Object obj) {
            rebind(name.toString(), obj);
        }

        public void unbind(Name name) {
            unbind(name.toString());
        }

        public Context createSubcontext(Name name) {
            return createSubcontext(name.toString());
        }

        public void rename(Name oldName, Name newName) throws NamingException {
            rename(oldName.toString(), newName.toString());
        }

        public void rename(String oldName, String newName) throws NamingException {
            bind(newName, lookup(oldName));
            unbind(oldName);
        }

        /**
         * In this stub, list and listBindings throw OperationNotSupportedException, where a naming
         * context normally enumerates its bindings.
         */
        public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
            throw new OperationNotSupportedException("list");
        }

        public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
            throw new OperationNotSupportedException("list");
        }

        public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
            throw new OperationNotSupportedException("listBindings");
        }

        public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
            throw new OperationNotSupportedException("listBindings");
        }

        /**
         * In this stub, destroySubcontext does nothing, so the bindings under the name stay. A
         * JNDI context would remove the subcontext.
         */
        public void destroySubcontext(Name name) {
        }

        public void destroySubcontext(String name) {
        }

        public Object lookupLink(Name name) throws NamingException {
            return lookup(name);
        }

        public Object lookupLink(String name) throws NamingException {
            return lookup(name);
        }

        public NameParser getNameParser(Name name) throws NamingException {
            throw new OperationNotSupportedException("getNameParser");
        }

        public NameParser getNameParser(String name) throws NamingException {
            throw new OperationNotSupportedException("getNameParser");
        }

        public Name composeName(Name name, Name prefix) throws NamingException {
            return ((Name) prefix.clone()).addAll(name);
        }

        public String composeName(String name, String prefix) {
            return prefix.length() == 0 ? name : prefix + "/" + name;
        }

        public Object addToEnvironment(String propName, Object propVal) {
            return environment.put(propName, propVal);
        }

        public Object removeFromEnvironment(String propName) {
            return environment.remove(propName);
        }

        public Hashtable<?, ?> getEnvironment() {
            return (Hashtable<?, ?>) environment.clone();
        }

        public void close() {
        }

        public String getNameInNamespace() {
            return prefix;
        }
    }
}
