package callbacks;

import functions.Function;

/**
 * One-argument callback mapping the given value to a result.
 */
public interface Transformer extends Function {
    Object transform(Object value);
}
