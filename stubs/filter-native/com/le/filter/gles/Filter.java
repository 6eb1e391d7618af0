package com.le.filter.gles;

/**
 * Stand-in for a filter of the SDK's native filter engine: a name, a handle and its parameters.
 */
public final class Filter {
    private static long lastHandle;

    private final long handle;

    public Filter(String name) {
        synchronized (Filter.class) {
            handle = ++lastHandle;
        }
    }

    public final long getNativeHandle() {
        return handle;
    }

    public final void setParameter(String key, int value) {
    }
}
