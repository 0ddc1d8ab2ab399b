/*
 * Decoder that also handles composites and exposes the Json driving it.
 */
package json;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

public interface JsonHolder extends Decoder, CompositeDecoder {
    Json getJson();
}
