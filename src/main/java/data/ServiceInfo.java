package data;

/**
 * One service row of an app.
 */
public class ServiceInfo {
    public String className;
    public String label;
    public String packageName;
    public boolean running;
    public boolean disabled;
}
