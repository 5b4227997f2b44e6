package com.example.zerocloud.view.gestureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A pattern drawn with the finger over the 3x3 points in setting mode is handed over as new, with the points passed through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureLockViewTest {

    private GestureLockView view;
    private final List<Boolean> checked = new ArrayList<Boolean>();
    private final List<String> newPwds = new ArrayList<String>();

    @Before
    public void setUp() {
        view = new GestureLockView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void onPatternChecked(boolean match) {
                checked.add(match);
            }

            @Override
            public void onPatternEntered(String pattern) {
            }

            @Override
            public void onPatternStarted() {
            }

            @Override
            public void onNewPwdEntered(String pattern) {
                newPwds.add(pattern);
            }
        });
    }

    /** Touches down on the first point, moves to each of the others, lifts on the last. */
    private void draw(int... points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, points[0]));
        for (int i = 1; i < points.length; i++) {
            view.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, points[i]));
        }
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, points[points.length - 1]));
    }

    private static float x(int p) {
        return (p % 3 + 0.5f) * 100;
    }

    private static float y(int p) {
        return (p / 3 + 0.5f) * 100;
    }

    private static MotionEvent event(long t, int action, int point) {
        return MotionEvent.obtain(t, t, action, x(point), y(point), 0);
    }

    @Test
    public void settingModeHandsOverTheNewPatternWithPassedPoints() {
        view.setIsSetting(true);
        draw(0, 2, 8, 6);   // 0->2 passes 1, 2->8 passes 5, 8->6 passes 7
        assertEquals(1, newPwds.size());
        assertEquals("0125876", newPwds.get(0));
        assertTrue(checked.isEmpty());
    }
}
