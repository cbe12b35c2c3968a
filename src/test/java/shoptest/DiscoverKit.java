/*
 * Drives the app's own screens under Robolectric the way a user reaches them: launch to main
 * screen, bottom tab, Discover sub-tab, camera dialog, list rows and pay dialog. Each step clicks
 * real views and then runs the main looper: idle moves the clock past posted work, and Shop.await
 * polls for network results. So every helper expects the previous step's screen to be in place.
 * Fragments are found by class through the fragment managers.
 */
package shoptest;

import static org.robolectric.Shadows.shadowOf;
import static shoptest.Shop.idle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.discover.ui.DiscoverFragment;
import com.lorvovel.yizhou98.ui.LaunchActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;
import com.lorvovel.yizhou98.widget.dialog.VideoDialogFragment;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.login.LoginPresenter;
import com.zenlenix.utils.jutils.JUtils;

import org.robolectric.Robolectric;

import java.util.List;

/** Small helpers of the discover tests: the app's start, a logged-in user, toasts and started screens. */
public final class DiscoverKit {

    /** Launch (splash, checkLive) → skip → MainActivity, as the app starts. */
    public static MainActivity main() {
        JUtils.getSharedPreference().putBoolean("first_launch", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs the looper until the application's open flag is no longer -1, so the skip is tapped
        // only after that flag has been set.
        Shop.await(() -> BaseApplication.getInstance().getIsOpen() != -1);
        launch.findViewById(R.id.view_skip).performClick();
        // next(launch) takes the intent the skip made LaunchActivity start, so MainActivity is
        // built with the app's own extras.
        return Robolectric.buildActivity(MainActivity.class, next(launch)).setup().get();
    }

    /** Logs the user in again through the app's presenter, as the server now sees them. */
    public static UserInfo relogin(UserInfo user) {
        UserInfo[] again = new UserInfo[1];
        new LoginPresenter(new LoginPresenter.ILoginView() {
            @Override
            public void onLoginSucc(UserInfo userInfo) {
                again[0] = userInfo;
            }

            @Override
            public void onFail(String msg) {
                // Thrown on the main looper while Shop.await runs it, so a refused login fails the
                // calling test.
                throw new AssertionError(msg);
            }
        }).doLogin(0, user.getMobile(), "secret1");
        Shop.await(() -> again[0] != null);
        // Replaces the saved user with the fresh reply, so later requests carry what the server
        // now holds.
        BaseApplication.getInstance().saveUser(again[0]);
        return again[0];
    }

    public static Intent next(Activity from) {
        // Removes that intent from the activity's queue of started screens; returns null when none
        // is left.
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first fragment of that class in the activity, at any depth. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            // Searches depth first in list order: a fragment is checked before its children, and
            // only added fragments are searched into.
            T found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps MainActivity's bottom tab at that index. */
    public static void tab(MainActivity main, int index) {
        // The content view's first child is the screen's root layout, and its last child holds the
        // bottom tabs in order.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index).performClick();
        // Moves the looper's clock 500 ms so the transactions and delayed posts the tap queued
        // have run.
        idle(500);
    }

    /** MainActivity → the Discover tab; its fragment. */
    public static DiscoverFragment discover(MainActivity main) {
        tab(main, 2);
        return fragment(main, DiscoverFragment.class);
    }

    /** In the Discover tab, taps the sub-tab at that index; the fragment of that page. */
    public static <T extends Fragment> T subTab(MainActivity main, int index, Class<T> page) {
        // The tab layout's first child is the strip holding one view per sub-tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) discover(main).getView().findViewById(R.id.tab_layout)).getChildAt(0);
        strip.getChildAt(index).performClick();
        idle(500);
        return fragment(main, page);
    }

    /** The camera button of the Discover tab, then a choice (tv_live or tv_vid) in its dialog. */
    public static void camera(MainActivity main, DiscoverFragment d, int choice) {
        d.getView().findViewById(R.id.camera).performClick();
        idle(100);
        // choice is a view id inside the dialog, looked up once the 100 ms idle has shown it.
        fragment(main, VideoDialogFragment.class).getView().findViewById(choice).performClick();
        idle(100);
    }

    /** The list's row at position once loaded, laid out so that it can be clicked. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Waits for more than position items; for example, position 2 needs at least 3, so the
        // scroll has a row to reach.
        Shop.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // A pass 720 px wide and up to 20000 px tall lays out enough rows that a holder exists at
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The row whose view with that id shows the text. */
    public static View row(RecyclerView list, int id, String text) {
        // The loop has no bound: it ends on the first match, or when row's wait for an index the
        // list lacks times out after 15 seconds.
        for (int i = 0; ; i++) {
            View item = row(list, i).itemView;
            View label = item.findViewById(id);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return item;
            }
        }
    }

    /** In the open pay dialog, picks the row (e.g. R.id.cl_over) once the methods are in, and pays. */
    public static void pay(FragmentActivity activity, int rowId) {
        idle(100);
        PayMoneyDialogFragment dialog = fragment(activity, PayMoneyDialogFragment.class);
        // The dialog's view must already exist here; the wait only covers the row turning visible.
        Shop.await(() -> dialog.getView().findViewById(rowId).getVisibility() == View.VISIBLE);
        dialog.getView().findViewById(rowId).performClick();
        dialog.getView().findViewById(R.id.tv_submit).performClick();
    }
}
