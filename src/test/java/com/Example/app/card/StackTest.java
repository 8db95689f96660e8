/*
 * Robolectric tests that show a SwipeFlingAdapterView over a five-item ArrayAdapter in a 400x400
 * activity, drive it with drags, code swipes and adapter changes, and compare the exact order of
 * its callbacks. Each callback and click is logged as a string in events. Every test starts from
 * the stack set up by showStack, and GameTest.idle runs between actions before anything is
 * checked.
 */
package com.Example.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Example.app.GameTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackTest {

    /**
     * Tests compare whole ordered lists, so they clear this between phases.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A copy in an ArrayList, because the tests remove items and a bare Arrays.asList list throws
     * on remove.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
    private ArrayAdapter<String> adapter;
    private SwipeFlingAdapterView stack;

    @Before
    public void showStack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        stack = new SwipeFlingAdapterView(activity, null);
        activity.setContentView(stack, new ViewGroup.LayoutParams(400, 400));
        stack.setAdapter(adapter);
        stack.setFlingListener(new SwipeFlingAdapterView.FlingListener() {
            public void onScroll(float progress) {
                events.add("scroll " + progress);
            }

            public void onRightCardExit(Object dataObject) {
                events.add("right " + dataObject);
            }

            public void onLeftCardExit(Object dataObject) {
                events.add("left " + dataObject);
            }

            public void onCardRemoved() {
                events.add("removed");
            }

            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                events.add("empty " + itemsInAdapter);
            }
        });
        stack.setOnItemClickListener((position, data) -> events.add("click " + position + " " + data));
        // Lets the stack lay out its cards before a test reads its children.
        GameTest.idle(10);
    }

    private String top() {
        // The cast holds because simple_list_item_1 inflates a TextView.
        return ((TextView) stack.getSelectedView()).getText().toString();
    }

    @Test
    public void dragFlingsTopCardOutOrBackAndTapClicksIt() {
        // Five items but four children are shown, and the top card "a" is the last child, index 3.
        assertEquals(4, stack.getChildCount());
        assertEquals("a", top());
        assertEquals(stack.getSelectedView(), stack.getChildAt(3));

        GameTest.drag(stack, 50, 0);
        // A 50px drag reports 0.5, then the card springs back to 0.0 with no exit.
        assertEquals(Arrays.asList("scroll 0.5", "scroll 0.0"), events);
        assertEquals(0f, stack.getSelectedView().getTranslationX(), 0f);

        events.clear();
        GameTest.drag(stack, 0, 0);
        // A drag of zero distance counts as a tap on position 0.
        assertEquals(Arrays.asList("scroll 0.0", "click 0 a", "scroll 0.0"), events);

        events.clear();
        GameTest.drag(stack, -300, 0);
        assertEquals(Arrays.asList("scroll -1.0", "left a", "removed"), events);
        // The stack leaves the list unchanged, so removing flung data is the caller's job.
        assertEquals("a", top());
    }

    @Test
    public void followsAdapterAndFlingsFromCode() {
        stack.swipeRight();
        GameTest.idle(300);
        assertEquals(Arrays.asList("right a", "removed"), events);
        items.remove(0);
        items.remove(0);
        adapter.notifyDataSetChanged();
        GameTest.idle(10);
        assertEquals("c", top());

        events.clear();
        items.remove(0);
        // "c" is gone from the list without a notify, so the exit reports the adapter's current
        // first item, "d", and then "empty 2" for the two items left.
        stack.swipeLeft();
        GameTest.idle(300);
        assertEquals(Arrays.asList("left d", "removed", "empty 2"), events);

        items.clear();
        adapter.notifyDataSetChanged();
        GameTest.idle(10);
        // With an empty adapter there are no cards and no selected view.
        assertNull(stack.getSelectedView());
        assertEquals(0, stack.getChildCount());
    }

    @Test
    public void disabledStackTakesNoSwipe() {
        // Disabled, the stack ignores both the code swipe and the drag.
        stack.setEnabled(false);
        stack.swipeRight();
        GameTest.drag(stack, 300, 0);
        assertTrue(events.isEmpty());
        assertEquals(0f, stack.getSelectedView().getTranslationX(), 0f);
    }
}
