// Stand-in for the json library's LexerFactory: wraps the text in a JsonLexer.
package internal;

public class LexerFactory {
    /** json is the project's json.Json (typed Object so this compiles on its own). */
    public static JsonLexer create(Object json, String text) {
        return new JsonLexer(text);
    }
}
