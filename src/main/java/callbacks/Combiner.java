/*
 * Kotlin function type taking three untyped arguments and returning a combined result.
 */
package callbacks;

import kotlin.Function;

public interface Combiner extends Function {
    Object combine(Object a, Object b, Object c);
}
