/*
 * Locates and drives views of the goods screens under Robolectric. Started screens come from the
 * application's queue of started activities, rows from lists laid out at a fixed size, text from a
 * depth-first search, and refresh gestures from calling the layouts directly. Helpers that wait
 * use Shop.await; the others act at once and expect the state to be there already.
 */
package shoptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlenix.utils.VoidRepeatClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for the goods tests: toasts, the screens the app starts, lists, pulls and tabs. */
public final class GoodsScreens {

    /** The next screen started (by any activity), which must be of that class. */
    public static Intent next(Class<?> cls) {
        // Reads the application's queue, so a start from any activity counts; the intent is
        // removed from the queue.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app to start a screen (after a reply), which must be of that class. */
    public static Intent awaitNext(Class<?> cls) {
        // peek leaves the intent queued, so next below still takes it and checks its class.
        Shop.await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    /** Forgets the last guarded tap, so the next one is not taken for a double tap. */
    public static void calm() {
        // Half of Long.MIN_VALUE rather than Long.MIN_VALUE itself: the current time minus it,
        // about 4.6e18 ms plus now, stays a large positive long instead of wrapping negative.
        ReflectionHelpers.setStaticField(VoidRepeatClickUtil.class, "lastDoubleClickTime", Long.MIN_VALUE / 2);
    }

    /** Follows the next started screen: builds that activity from the intent the app made. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    public static int count(RecyclerView list) {
        // Zero while the list has no adapter yet, so awaitCount can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list holds n rows. */
    public static void awaitCount(RecyclerView list, int n) {
        // Needs exactly n, so a list that grows past n never satisfies this and times out.
        Shop.await(() -> count(list) == n);
    }

    /** The laid-out row at that position. */
    public static View row(RecyclerView list, int position) {
        // Unlike DiscoverKit.row, this does not wait for items. It lays the list out 720 px wide
        // and fails if the row at that position was not created.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The text of a TextView in a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of a TextView on a screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root showing that text, or null. */
    public static View withText(View root, String text) {
        // Matches the exact text with no trimming, checking a view before its children, depth
        // first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A pull on a SwipyRefreshLayout, as its gesture reports it. */
    public static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) {
        // Calls the private listener directly with the direction, skipping the touch handling, so
        // the layout must already have a listener set.
        ReflectionHelpers.<SwipyRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh(direction);
    }

    /** Drags a SmartRefreshLayout by dy pixels (negative: up, to load more). */
    public static void drag(SmartRefreshLayout layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // Sends only DOWN and UP with no MOVE, both at x 100; with dy of -300 the finger lifts at
        // y 300.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
    }

    /** Taps the i-th tab of a tab strip (its tabs sit in its first child). */
    public static void tab(ViewGroup strip, int i) {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(i).performClick();
    }

    private GoodsScreens() {
    }
}
