/*
 * Drives the app's launch path under Robolectric on a 360x640dp xhdpi screen: LaunchActivity's
 * guide on first launch and its timed splash afterwards, MainActivity's five tabs, its permission
 * requests on start, and its back handling. A test server is started before each test and stopped
 * after it. The tabs load their lists from that server, so checks wait with Shop.await until the
 * lists fill. shot renders the window into a 720x1280 PNG under target/, which is 360x640dp at the
 * 2x xhdpi density.
 */
package com.lorvovel.yizhou98.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.stx.xhb.xbanner.XBanner;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.dialog.CommonDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.Arrays;

import shopserver.ShopServer;
import shoptest.DiscoverKit;
import shoptest.Shop;

/** The start: launcher, guide, MainActivity and its five tabs; saves a screenshot of each tab under target/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /**
     * Measures and lays out the decor view at exactly 720x1280 before drawing, so the picture has
     * that size whatever the window's own layout. FileOutputStream throws if the target directory
     * does not exist.
     */
    static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void idle(long millis) {
        Shop.idle(millis);
    }

    private static int items(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A list whose adapter is not set yet counts as empty, so an await on it keeps waiting
        // instead of failing with a null pointer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** MainActivity's own tab strip (fragment layouts hold views with the same id). */
    private static ViewGroup tabs(Activity main) {
        // Takes the layout root under the content frame and relies on the tab strip being its last
        // child. Reordering the activity layout breaks every test that uses this.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void firstLaunchGuideLeadsToMainAndMarksLaunchDone() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        XBanner guide = launch.findViewById(R.id.banner_guide_content);
        // The guide pages are filled asynchronously, so this waits for them before counting; the
        // guide has three.
        Shop.await(() -> guide.getRealCount() > 0);
        assertEquals(3, guide.getRealCount());
        Shop.settle();
        shot(launch, "start-guide");
        launch.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // Entering sets first_launch to true, the same flag the next test presets to get the
        // splash instead of the guide.
        assertTrue(JUtils.getSharedPreference().getBoolean("first_launch"));
    }

    @Test
    public void laterLaunchShowsSplashAndGoesOnByItself() {
        JUtils.getSharedPreference().putBoolean("first_launch", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Once the skip view has a listener the splash is showing, and the timing below counts
        // from here.
        Shop.await(() -> launch.findViewById(R.id.view_skip).hasOnClickListeners());
        // Nothing has started after 1000 ms, but MainActivity has started after 2500 ms in all. So
        // the splash moves on somewhere between those two times.
        idle(1000);
        assertNull(shadowOf(launch).getNextStartedActivity());
        idle(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsFiveTabsWithContentAndAsksLoginForMe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup tabs = tabs(main);
        assertEquals(5, tabs.getChildCount());
        // Home is shot only once all three of its lists have items from the server.
        Shop.await(() -> items(main, R.id.rv_like) > 0 && items(main, R.id.rv_top) > 0 && items(main, R.id.rv_hot) > 0);
        shot(main, "start-tab-home");

        // Index 0 is home, which is already shot, so the loop clicks tabs 1 to 3. names has no
        // entry for tab 4, which is checked after the loop.
        String[] names = {"home", "list", "discover", "cart"};
        for (int i = 1; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            idle(1000);
            assertEquals(i, pager.getCurrentItem());
            // Only the list tab waits for its category list; the other tabs get a fixed idle
            // before their shot.
            if (i == 1) {
                Shop.await(() -> items(main, R.id.category_rv) > 0);
            }
            idle(500);
            shot(main, "start-tab-" + names[i]);
        }

        // With nobody logged in, the Me tab starts LoginActivity and the pager stays on tab 3, the
        // last one selected.
        tabs.getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, pager.getCurrentItem());
    }

    /** Answers the permission request that the activity opened last, as the user does in the system's dialog. */
    private static void answer(Activity activity, boolean grant) {
        // Activity.requestPermissions goes through startActivityForResult, so the request appears
        // as the next started intent, with the asked names in its extras.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also marks the permissions as held on the application shadow, so later
            // permission checks agree with the result delivered below. A refusal leaves them
            // denied.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void firstStartAsksLocationThenStorageAndOnlyARefusedStorageShowsTheTips() {
        // Runs twice with the same setup: first with storage granted, then with storage refused.
        for (boolean storage : new boolean[] {true, false}) {
            // Both permissions are denied again at the start of each pass, because the first pass
            // granted them on the shared application.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Location is asked for alone and first. Storage is asked for only after the location
            // answer has been received.
            assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
            answer(main, true);
            assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
            answer(main, storage);
            idle(100);
            // The tips dialog is present exactly when storage was refused.
            assertEquals(!storage, DiscoverKit.fragment(main, CommonDialogFragment.class) != null);
        }
    }

    @Test
    public void meOpensWhenLoggedInAndBackTwiceExits() throws Exception {
        // With a saved user, the Me tab opens in place instead of starting login.
        BaseApplication.getInstance().saveUser(Shop.register(server, "13800000009", "secret9"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = tabs(main);
        tabs.getChildAt(4).performClick();
        idle(1000);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        shot(main, "start-tab-me");

        // Back twice in a row exits: the first press alone does not finish MainActivity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
