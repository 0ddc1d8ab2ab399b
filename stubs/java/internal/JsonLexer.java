// Stand-in for the json library's JsonLexer: holds the input text and how far decoding consumed it.
package internal;

public class JsonLexer {
    public final String source;
    public int position;

    public JsonLexer(String source) {
        this.source = source;
    }

    /** Fails when anything but whitespace is left after the decoded value. */
    public void expectEof() {
        if (!source.substring(position).isBlank()) {
            throw new IllegalArgumentException("Expected end of input at position " + position);
        }
    }
}
