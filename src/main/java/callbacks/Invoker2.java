/*
 * Kotlin function type taking two untyped arguments and returning an untyped result.
 */
package callbacks;

import kotlin.Function;

public interface Invoker2 extends Function {
    Object invoke(Object a, Object b);
}
