/*
 * Kotlin function type that maps one untyped value to an untyped result.
 */
package callbacks;

import kotlin.Function;

public interface Transformer extends Function {
    Object transform(Object value);
}
