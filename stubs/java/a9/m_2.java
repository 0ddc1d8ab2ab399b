// Stand-in for the Kotlin runtime's read-only flow wrapper: wraps a b_2 and is itself read-only.
package a9;

import w8.b_2;

public class m_2 extends b_2 {
    public final b_2 source;

    public m_2(b_2 source) {
        this.source = source;
        readOnly = true;
    }
}
