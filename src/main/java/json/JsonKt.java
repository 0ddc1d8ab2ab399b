/*
 * Static accessor that rejects a null Json and returns its SchemaCache.
 */
package json;

import internal.SchemaCache;

import kotlin.jvm.internal.Intrinsics;

public abstract class JsonKt {
    public static final SchemaCache getCache(Json json) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        return json.getCache();
    }
}
