package data;

/**
 * The package:::1 (forced bloatware) and package:::2 (forced non-bloatware) markers.
 */
public class BloatwareListStore extends StoredList {
    public BloatwareListStore() {
        super("bloatware_markers");
    }
}
