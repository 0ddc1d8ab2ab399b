// Stand-in for the Kotlin runtime flow type FlowConvertKt converts: a() gives the flow, c() says it is already read-only.
package w8;

public class b_2 {
    public boolean readOnly;

    public b_2 a() {
        return this;
    }

    public boolean c() {
        return readOnly;
    }
}
