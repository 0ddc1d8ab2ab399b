/*
 * Kotlin function type that takes no arguments and returns an untyped result.
 */
package callbacks;

import kotlin.Function;

public interface Supplier extends Function {
    Object invoke();
}
