/*
 * Empty interface extending kotlin.Function; it declares no method of its own.
 */
package callbacks;

import kotlin.Function;

public interface Invoker14 extends Function {}
