package json;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Settings of a Json instance. Bit i of the mask set means setting i takes its default instead
 * of the value given.
 */
public final class JsonConfiguration {
    public final boolean encodeDefaults, ignoreUnknownKeys, isLenient, allowStructuredMapKeys, prettyPrint, explicitNulls;
    public final String prettyPrintIndent;
    public final boolean coerceInputValues, useArrayPolymorphism;
    public final String classDiscriminator;
    public final boolean allowSpecialFloatingPointValues, useAlternativeNames;
    public final Object namingStrategy;
    public final boolean decodeEnumsCaseInsensitive, allowTrailingComma, allowComments;
    public final Object classDiscriminatorMode;

    public JsonConfiguration(boolean encodeDefaults, boolean ignoreUnknownKeys, boolean isLenient, boolean allowStructuredMapKeys,
                             boolean prettyPrint, boolean explicitNulls, String prettyPrintIndent, boolean coerceInputValues,
                             boolean useArrayPolymorphism, String classDiscriminator, boolean allowSpecialFloatingPointValues,
                             boolean useAlternativeNames, Object namingStrategy, boolean decodeEnumsCaseInsensitive,
                             boolean allowTrailingComma, boolean allowComments, Object classDiscriminatorMode,
                             int mask, DefaultConstructorMarker marker) {
        this.encodeDefaults = (mask & 1) == 0 && encodeDefaults;
        this.ignoreUnknownKeys = (mask & 2) == 0 && ignoreUnknownKeys;
        this.isLenient = (mask & 4) == 0 && isLenient;
        this.allowStructuredMapKeys = (mask & 8) == 0 && allowStructuredMapKeys;
        this.prettyPrint = (mask & 16) == 0 && prettyPrint;
        this.explicitNulls = (mask & 32) != 0 || explicitNulls;
        this.prettyPrintIndent = (mask & 64) != 0 ? "    " : prettyPrintIndent;
        this.coerceInputValues = (mask & 128) == 0 && coerceInputValues;
        this.useArrayPolymorphism = (mask & 256) == 0 && useArrayPolymorphism;
        this.classDiscriminator = (mask & 512) != 0 ? "type" : classDiscriminator;
        this.allowSpecialFloatingPointValues = (mask & 1024) == 0 && allowSpecialFloatingPointValues;
        this.useAlternativeNames = (mask & 2048) != 0 || useAlternativeNames;
        this.namingStrategy = (mask & 4096) != 0 ? null : namingStrategy;
        this.decodeEnumsCaseInsensitive = (mask & 8192) == 0 && decodeEnumsCaseInsensitive;
        this.allowTrailingComma = (mask & 16384) == 0 && allowTrailingComma;
        this.allowComments = (mask & 32768) == 0 && allowComments;
        this.classDiscriminatorMode = (mask & 65536) != 0 ? null : classDiscriminatorMode;
    }
}
