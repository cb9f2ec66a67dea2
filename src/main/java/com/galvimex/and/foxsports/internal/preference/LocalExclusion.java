/*
 * Gson exclusion strategy that skips any field or class annotated with LocalExclude; it takes
 * effect once registered on a GsonBuilder, keeping such local index fields out of the JSON.
 */
package com.galvimex.and.foxsports.internal.preference;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * The local exclusion strategy
 */
class LocalExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(LocalExclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return clazz.getAnnotation(LocalExclude.class) != null;
    }
}
