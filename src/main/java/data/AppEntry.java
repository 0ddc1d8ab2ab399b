package data;

/**
 * A service that a package declares.
 */
public class AppEntry {
    public String className;
    public String label;
    public String packageName;
}
