package data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A list of strings kept in SharedPreferences under one key, in insertion order.
 */
public class StoredList {
    public final String key;

    public StoredList(String key) {
        this.key = key;
    }

    public ArrayList<String> getAll(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("stored_lists", Context.MODE_PRIVATE).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception ex) {
            Log.e("StoredList", "Exception", ex);
        }
        return list;
    }

    public void add(Context context, String value) {
        ArrayList<String> list = getAll(context);
        list.add(value);
        save(context, list);
    }

    public void remove(Context context, String value) {
        ArrayList<String> list = getAll(context);
        list.removeIf(value::equals);
        save(context, list);
    }

    public void save(Context context, ArrayList<String> list) {
        context.getSharedPreferences("stored_lists", Context.MODE_PRIVATE).edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
