package com.brilevex.servicedisabler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.ConsentManager;

import com.brilevex.servicedisabler.activity.MainActivity;

import core.ListMode;

import data.AppPreferences;

import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers: a fresh start of the app on the device stand-in, and what a user reads on screen.
 */
public final class Screens {

    /** Forgets what an earlier test's process left in static fields, as a new process would. */
    public static void freshProcess() {
        AppPreferences.instance = null;
        ConsentManager.instance = null;
        ListMode.installed = ListMode.bloatware = ListMode.system = ListMode.favorite = ListMode.search = 0;
    }

    /** Installs the sample device, starts MainActivity and lets its loading tasks finish. */
    public static ActivityController<MainActivity> startMain() {
        freshProcess();
        Device.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        return controller;
    }

    /** Each row of the list as the texts it shows, joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /** The visible texts of a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
