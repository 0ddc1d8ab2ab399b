// Stand-in for the Kotlin runtime's PlatformImplementations: the pre-API-19 addSuppressed fallback, which drops the exception.
package w7;

public class PlatformImplementations {
    public void addSuppressed(Throwable cause, Throwable exception) {
    }
}
