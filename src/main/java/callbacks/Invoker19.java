/*
 * Extends kotlin.Function without adding any method, so only the type is carried.
 */
package callbacks;

import kotlin.Function;

public interface Invoker19 extends Function {}
