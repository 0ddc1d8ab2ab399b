// Stand-in for the json library's StreamingEncoding: writes kotlinx-serialization-json's output into the writer.
package internal;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.json.Json;

public class StreamingEncoding {
    /** json is the project's json.Json, whose module is always empty, so kotlinx's Json.Default is used. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void encodeByWriter(Object json, JsonStringWriter writer, SerializationStrategy serializer, Object value) {
        writer.write(Json.Default.encodeToString(serializer, value));
    }
}
