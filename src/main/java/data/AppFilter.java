package data;

import android.content.Context;

import java.util.ArrayList;

/**
 * The favourite packages.
 */
public class AppFilter extends StoredList {
    public AppFilter() {
        super("favorite_packages");
    }

    public ArrayList<String> getFavorites(Context context) {
        return getAll(context);
    }

    public void addFavorite(Context context, String packageName) {
        add(context, packageName);
    }

    public void removeFavorite(Context context, String packageName) {
        remove(context, packageName);
    }
}
