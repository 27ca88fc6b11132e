package com.sap.sce.engine.ddb;

import java.io.Serializable;

/**
 * Immutable, serializable value of four strings: object type, object key, class type and author.
 * Equality and hashing cover all four fields and accept nulls, so instances can serve as keys in
 * hash-based sets and maps.
 */
public final class SpecHistory implements Serializable {

    /**
     * Changing this value makes streams written with the current value fail to deserialize.
     */
    private static final long serialVersionUID = -5060708255387327649L;

    private String object_type;

    private String object_key;

    private String class_type;

    private String author;

    /**
     * Any argument may be null, and equals and hashCode handle that case.
     */
    public SpecHistory(String objectType, String objectKey, String classType, String author) {
        super();
        this.object_type = objectType;
        this.object_key = objectKey;
        this.class_type = classType;
        this.author = author;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getObject_key() {
        return object_key;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public int hashCode() {
        // Folds author, class_type, object_key and object_type in that order with 31 as the
        // multiplier, and a null field adds 0. With all four fields null, the result is 1 → 31 →
        // 961 → 29791 → 923521. Any field added to equals must also be added here.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((author == null) ? 0 : author.hashCode());
        result = prime * result + ((class_type == null) ? 0 : class_type.hashCode());
        result = prime * result + ((object_key == null) ? 0 : object_key.hashCode());
        result = prime * result + ((object_type == null) ? 0 : object_type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because the class is final, instanceof matches only SpecHistory itself, which keeps
        // equals symmetric.
        if (!(obj instanceof SpecHistory)) {
            return false;
        }
        SpecHistory other = (SpecHistory) obj;
        // Each field is compared null-safely, and two null values count as equal.
        if (author == null) {
            if (other.author != null) {
                return false;
            }
        } else if (!author.equals(other.author)) {
            return false;
        }
        if (class_type == null) {
            if (other.class_type != null) {
                return false;
            }
        } else if (!class_type.equals(other.class_type)) {
            return false;
        }
        if (object_key == null) {
            if (other.object_key != null) {
                return false;
            }
        } else if (!object_key.equals(other.object_key)) {
            return false;
        }
        if (object_type == null) {
            if (other.object_type != null) {
                return false;
            }
        } else if (!object_type.equals(other.object_type)) {
            return false;
        }
        return true;
    }
}
