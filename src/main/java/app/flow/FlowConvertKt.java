/*
 * Returns source when source.a().c() holds; otherwise wraps it in m_2.
 */
package app.flow;

import a9.m_2;

import w8.b_2;

public abstract class FlowConvertKt {
    public static final b_2 asSharedFlow(b_2 source) {
        return (source.a().c() ? source : new m_2(source));
    }
}
