package com.sap.vmc.core.internal.sharing.mutable;

import java.io.Serializable;

/**
 * A long value that can be changed in place, e.g. a counter kept in a shared closure.
 */
public class MutableLong implements Serializable {

    private static final long serialVersionUID = 1L;

    private long value;

    public MutableLong() {
    }

    public MutableLong(long value) {
        this.value = value;
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
