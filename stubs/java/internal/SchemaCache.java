// Stand-in for the json library's schema cache: a plain map, unused by the stand-in codec.
package internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchemaCache {
    public final Map<Object, Object> map = new ConcurrentHashMap<>();
}
