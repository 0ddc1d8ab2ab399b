package json;

import internal.SchemaCache;

import kotlin.jvm.internal.Intrinsics;

public abstract class JsonKt {
    /**
     * Static accessor for a Json's cache; checks the receiver is not null first.
     */
    public static final SchemaCache getCache(Json $this$cache) {
        Intrinsics.checkNotNullParameter($this$cache, "<this>");
        return (($this$cache.getCache()));
    }
}
