// Stand-in for the json library's JsonStringWriter: a reusable string buffer.
package internal;

public class JsonStringWriter {
    public final StringBuilder sb = new StringBuilder();

    public void write(String text) {
        sb.append(text);
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    public void release() {
        sb.setLength(0);
    }
}
