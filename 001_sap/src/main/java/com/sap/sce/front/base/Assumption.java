/*
 * Wraps one engine assumption for a given Config and registers itself in that config's assumption
 * table as soon as it is built. The fact behind the assumption is fetched from the engine on first
 * request and then cached. The instance, observable, facet and binding getters all delegate to
 * that fact and yield null when there is none. clean unregisters the wrapper and drops its
 * references, so it is meant as the final call on the object.
 */
package com.sap.sce.front.base;

import com.sap.sce.engine.expli_assumption;

import java.io.Serializable;

public class Assumption implements Serializable {
    private int _uid; 
    private Config _config;
    private expli_assumption _assu;
    private Fact _fact;

    private Assumption(expli_assumption assu, Config config) {
        _assu = assu;
        _config = config;
        _fact = null;
		// The config must be non-null here, because the id comes from its local id counter before
		// the object is added to the table.
		_uid = _config.getNextLocalId();
        _config.addToAssuHashTable(this);
    }

    // public static methods

    public static Assumption getAssumption(expli_assumption assu, Config config) {
        // Each call builds and registers a new wrapper, so wrapping the same engine assumption
        // twice gives two objects with distinct uids.
        return new Assumption(assu, config);
    }

    public Fact getFact() {
        // Only a non-null result is cached, so if Fact.getFact returns null the lookup is repeated
        // on every call.
        if (_fact == null) {
            _fact = Fact.getFact(_assu.expl_get_fact(), _config);
        }
        return _fact;
    }

    public boolean isDefault() {
        return _assu.expl_assumption_is_default_p();
    }

    public boolean isUser() {
        return _assu.expl_assumption_is_user_p();
    }

    public void remove() {
        _assu.expl_remove_assumption();
    }

    public int getUid() {
        return _uid;
    }

    public void clean() {
        // The null check lets clean run more than once without failing.
        if (null != _config) {
            _config.removeFromAssuHashTable(this);
        }
        _config = null;
        _assu = null;
        _fact = null;
    }

    // time saving methods

    public Instance getInstance() {
        Instance inst = null;
        Fact fact = getFact();
        if (fact != null) { 
            inst = fact.getInstance();
        }
        return inst;
    }

    public String getObservableName() {
        String obs = null;
        Fact fact = getFact();
        if (fact != null) { 
            obs = fact.getObservableName();
        }
        return obs;
    }

    public Integer getObservableType() {
        Integer obs = null;
        Fact fact = getFact();
        if (fact != null) { 
            obs = fact.getObservableType();
        }
        return obs;
    }

    public Integer getFacetType() {
        Integer obs = null;
        Fact fact = getFact();
        if (fact != null) { 
            obs = fact.getFacetType();
        }
        return obs;
    }

    public String getBinding() {
        String obs = null;
        Fact fact = getFact();
        if (fact != null) { 
            obs = fact.getBindingName();
        }
        return obs;
    }
}

// eof Assumption
