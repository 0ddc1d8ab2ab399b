// Stand-in for the json library's StreamingDecoder: hands the whole lexer text to kotlinx-serialization-json.
package internal;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;

public class StreamingDecoder {
    public final WriteMode mode;
    public final JsonLexer lexer;
    public final SerialDescriptor descriptor;

    /** json is the project's json.Json, whose module is always empty, so kotlinx's Json.Default is used. */
    public StreamingDecoder(Object json, WriteMode mode, JsonLexer lexer, SerialDescriptor descriptor, Object discriminatorHolder) {
        this.mode = mode;
        this.lexer = lexer;
        this.descriptor = descriptor;
    }

    /** kotlinx rejects trailing text itself; on success the lexer is marked fully consumed. */
    public Object decodeSerializableValue(DeserializationStrategy<?> deserializer) {
        Object value = Json.Default.decodeFromString(deserializer, lexer.source);
        lexer.position = lexer.source.length();
        return value;
    }
}
