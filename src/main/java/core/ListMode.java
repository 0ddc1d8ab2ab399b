package core;

/**
 * Tab indexes of the main screen. MainActivity.initState assigns them (installed 0 to search 4);
 * all is a value that no tab has and stands for every tab.
 */
public class ListMode {
    public static int installed;
    public static int bloatware;
    public static int system;
    public static int favorite;
    public static int search;
    public static final int all = -1;
}
