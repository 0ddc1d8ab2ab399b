package json;

import encoding.CompositeDecoder;
import encoding.Decoder;

/**
 * Decoder that also exposes the Json instance it decodes with.
 */
public interface JsonHolder extends Decoder, CompositeDecoder {
    Json getJson();
}
