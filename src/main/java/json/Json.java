/*
 * Converts values to and from JSON text. A Json holds a configuration, a serializers module and a
 * SchemaCache, and each conversion passes that instance on to the internal lexer, decoder or
 * encoder. decodeFromString decodes one value in object mode, then checks for end of input.
 * encodeToString writes through a string writer that is released afterwards. Default is a
 * ready-made instance with a fixed configuration and an empty module.
 */
package json;

import internal.JsonLexer;
import internal.JsonStringWriter;
import internal.LexerFactory;
import internal.SchemaCache;
import internal.StreamingDecoder;
import internal.StreamingEncoding;
import internal.WriteMode;

import kotlinx.serialization.modules.SerializersModule;
import modules.SerializersModules;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;

public abstract class Json {
    public static final Default DEFAULT = new Default(null);
    public final JsonConfiguration config;
    public final SerializersModule serializersModule;
    public final SchemaCache cache;

    public Json(JsonConfiguration configuration, SerializersModule module) {
        this.config = configuration;
        this.serializersModule = module;
        // A new cache is created per instance, so separate Json objects never share schema data.
        this.cache = new SchemaCache();
    }

    /**
     * The marker argument is ignored and only gives this constructor a distinct signature.
     */
    public Json(JsonConfiguration configuration, SerializersModule module, DefaultConstructorMarker marker) {
        this(configuration, module);
    }

    public final Object decodeFromString(DeserializationStrategy deserializer, String string) {
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        Intrinsics.checkNotNullParameter(string, "string");
        // Null arguments are rejected before the lexer is created over the whole input string.
        JsonLexer input = LexerFactory.create(this, string);
        StreamingDecoder decoder = new StreamingDecoder(this, WriteMode.OBJ, input, deserializer.getDescriptor(), null);
        Object result = decoder.decodeSerializableValue(deserializer);
        // End of input is checked only after the full value has been decoded, so leftover input is
        // tested rather than ignored.
        input.expectEof();
        return result;
    }

    public final String encodeToString(SerializationStrategy serializer, Object value) {
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        JsonStringWriter result = new JsonStringWriter();

        try {
            StreamingEncoding.encodeByWriter(this, result, serializer, value);
            return result.toString();
        } finally {
            // Because this runs in finally, the writer is released whether encoding succeeds or
            // throws; the text is taken before release.
            result.release();
        }

    }

    public final JsonConfiguration getConfiguration() {
        return this.config;
    }

    public SerializersModule getSerializersModule() {
        return this.serializersModule;
    }

    public final SchemaCache getCache() {
        return this.cache;
    }

    public static final class Default extends Json {
        public Default() {
            // Pairs a fixed configuration with an empty serializers module; DEFAULT is built from
            // this constructor.
            super(new JsonConfiguration(false, false, false, false, false, false, null, false, false, null, false, false, null, false, false, false, null, 131071, null), SerializersModules.empty(), null);
        }

        public Default(DefaultConstructorMarker marker) {
            this();
        }
    }
}
