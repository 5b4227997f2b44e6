package com.example.zerocloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Every layout of R.layout inflates, with the app's theme, into an Activity's view tree. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // a plain Activity: XExpandableListView casts its context to Activity
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        StringBuilder failures = new StringBuilder();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            count++;
            try {
                inflater.inflate(f.getInt(null), parent, false);
            } catch (Throwable t) {
                failures.append("\n").append(f.getName()).append(": ").append(t);
                for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                    failures.append("\n    caused by ").append(c);
                }
            }
        }
        assertTrue(count > 0);
        assertTrue("layouts that do not inflate:" + failures, failures.length() == 0);
    }
}
