/*
 * Builder collects a category, a message and named string details, and build() freezes them into
 * an ErrorInfo that Errors.fromError turns into an exception, preferring the exception.code detail
 * over the category.
 */
package BrataVan;

import java.util.Hashtable;

/**
 * What went wrong: the error category, message and named details (exception.code).
 */
public class ErrorInfo {
    final int category;
    final String message;
    final Hashtable<String, String> properties;

    /**
     * The builder's Hashtable is taken as is, so properties added to the builder after build()
     * also appear here.
     */
    private ErrorInfo(Builder b) {
        category = b.category;
        message = b.message;
        properties = b.properties;
    }

    public static class Builder {
        private int category;
        private String message;
        private final Hashtable<String, String> properties = new Hashtable<String, String>();

        public Builder category(int category) {
            this.category = category;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder property(String name, String value) {
            // Hashtable rejects null keys and values, so a null name or value throws
            // NullPointerException.
            properties.put(name, value);
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }
}
