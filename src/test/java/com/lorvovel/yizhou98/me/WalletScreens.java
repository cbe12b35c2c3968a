/*
 * Static helpers for the wallet tests, each working on Robolectric activities and the intents they
 * queue. me opens MainActivity, clicks the fifth child of the bottom bar and waits until the Me
 * tab has saved freshly fetched user info, then clears the intents the start queued. open and
 * follow turn a click into the next activity by building it from the intent actually started, and
 * giveResult passes a child's result back to its caller. row lays a RecyclerView out at a fixed
 * size so its rows exist as views, while buy and confirm drive orders and dialogs.
 */
package com.lorvovel.yizhou98.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shoptest.OrderSteps;
import shoptest.Shop;

/** Helpers shared by the wallet tests: logging in, following the app from screen to screen, reading what it shows. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** MainActivity on its Me tab, with the user's info loaded from the server. */
    public static MainActivity me() {
        // Compared by reference below: a new object means the tab fetched and saved the user
        // again.
        UserInfo before = BaseApplication.getInstance().getUserInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content view's first child is the layout root; its last child is taken as the tab
        // bar, whose child 4 is the Me tab.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(4).performClick();
        TextView store = main.findViewById(R.id.tv_store);
        // The tab shows the user info that it fetched anew (a saved one may be out of date).
        Shop.await(() -> store.getText().length() > 0 && BaseApplication.getInstance().getUserInfo() != before);
        Shop.settle();
        // What the start itself opened (the permission request) is not the user's doing.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Clicks the view and opens the activity the click started, as the system would. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return follow(from, cls);
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Consumes the next queued intent, so calling follow twice for one click fails on the
        // second call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras, so the new activity sees what the
        // caller passed.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    public static void giveResult(Activity caller, Activity child) {
        // Takes the intent the caller started for a result and answers it with the code and intent
        // the child set; the child must have set its result before this call.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static int rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Counts the adapter's items, which can be more than the rows laid out on screen.
        return list.getAdapter().getItemCount();
    }

    /** The view of a list's row, laid out as on screen. */
    public static View row(Activity activity, int recyclerId, int position) {
        return row((RecyclerView) activity.findViewById(recyclerId), position);
    }

    public static View row(RecyclerView list, int position) {
        // Measuring and laying out at 720 by 4000 pixels makes the list bind view holders; a
        // position beyond what fits in that height yields a null holder, and reading itemView then
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The user, logged in for it, adds a delivery address and buys goods 101 (400ml, 59.00 yuan)
     * paid from the balance, through the app's presenters.
     */
    public static void buy(UserInfo user) {
        // The presenters act for the saved user, so saving it first makes the address and the
        // order belong to this user.
        BaseApplication.getInstance().saveUser(user);
        OrderSteps.address("李四", "浙江省杭州市西湖区", "文三路 1 号", true);
        OrderSteps.order(101, 1011, 1, 0, OrderSteps.BALANCE);
    }

    /** Clicks the button with that text in the dialog that shows now. */
    public static void confirm(String button) {
        // Only the latest dialog is searched; a missing label makes withText return null and
        // performClick throw.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(root, button).performClick();
    }

    private static View withText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth-first and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
