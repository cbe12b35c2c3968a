/*
 * Robolectric tests that drive the coupon screens against a ShopServer, which is started before
 * and stopped after every test. Two tests open CouponCentreActivity and find its
 * CouponCentreFragment and MyCouponFragment views. They check that claiming a coupon in the centre
 * list changes its button, updates the three state tab counts and fills the my-coupons list. The
 * other two drive ShowCouponPopService. Helpers take the service intent MainActivity started,
 * collect the shown CustomDialog instances in show order, and dig down to the dialog's image,
 * whose tap either asks for login or claims the offer.
 */
package com.lorvovel.yizhou98.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.tab;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;
import static shoptest.Shop.settle;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.CouponCentreFragment;
import com.lorvovel.yizhou98.home.MyCouponFragment;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.service.ShowCouponPopService;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;
import shoptest.Shop;

/** Coupons: the centre and claiming, my coupons by state with counts, and the daily new-user popup. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCouponTest {
    /**
     * Reassigned in every setUp, so no test sees another test's server state.
     */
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
     * Every call builds and sets up a new activity, so its fragments load their data again from
     * the server.
     */
    private static CouponCentreActivity centre() {
        return Robolectric.buildActivity(CouponCentreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponCentreActivity.class)).setup().get();
    }

    /**
     * Returns the view of the first attached fragment of the given class. It throws instead of
     * returning null, so a missing fragment fails at the lookup and not later as a
     * NullPointerException.
     */
    private static View fragment(CouponCentreActivity a, Class<?> cls) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Joins the text of every tab in the strip, which is the tab layout's first child, with single
     * spaces. Three tabs give, for example, "未使用(0) 已使用(0) 已过期/失效(0)". Any tab child that is not a
     * TextView throws ClassCastException.
     */
    private static String tabs(View mine) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.tab_layout)).getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            sb.append(((android.widget.TextView) strip.getChildAt(i)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void claimingACouponMovesItToMyCouponsAndUsingItOpensTheGoods() {
        login(server, "13800000301");
        CouponCentreActivity a = centre();
        View centre = fragment(a, CouponCentreFragment.class);
        View mine = fragment(a, MyCouponFragment.class);
        RecyclerView claimable = centre.findViewById(R.id.recyclerView);
        awaitCount(claimable, 4);
        // The tab counts arrive after a request, so the check is polled through Shop.await rather
        // than asserted at once.
        Shop.await(() -> tabs(mine).equals("未使用(0) 已使用(0) 已过期/失效(0)"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_view).getVisibility());
        View first = row(claimable, 0);
        assertEquals("满99减15", text(first, R.id.tv_title));
        assertEquals("立即领取", text(first, R.id.tv_employ));
        // tv_bottom toggles the detail text: the first tap shows it and the second hides it again.
        first.findViewById(R.id.tv_bottom).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_detail).getVisibility());
        first.findViewById(R.id.tv_bottom).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.tv_detail).getVisibility());

        // Claiming is confirmed three ways: a toast, the row's label turning from 立即领取 to 立即使用,
        // and the unused tab count going from 0 to 1.
        first.findViewById(R.id.tv_employ).performClick();
        awaitToast("领取成功");
        // The row is fetched again inside the condition, because after the claim the adapter may
        // bind the position to a different view.
        Shop.await(() -> text(row(claimable, 0), R.id.tv_employ).equals("立即使用"));
        Shop.await(() -> tabs(mine).equals("未使用(1) 已使用(0) 已过期/失效(0)"));
        assertEquals(1, count(mine.findViewById(R.id.recyclerView)));
        assertEquals("满99减15", text(row(mine.findViewById(R.id.recyclerView), 0), R.id.tv_title));

        // 立即使用, in either list, takes the user to the goods as the home search box does.
        row(claimable, 0).findViewById(R.id.tv_employ).performClick();
        // The intent taken by next carries no extras, so the search opens with no keyword or
        // category.
        assertNull(next(SearchResultActivity.class).getExtras());
        row(mine.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_employ).performClick();
        assertNull(next(SearchResultActivity.class).getExtras());
    }

    @Test
    public void myCouponsAreListedByStateWithTheirCounts() {
        login(server, "13800000302");
        CouponCentreActivity a = centre();
        RecyclerView claimable = fragment(a, CouponCentreFragment.class).findViewById(R.id.recyclerView);
        awaitCount(claimable, 4);
        // Claims the fourth coupon and then the second, waiting for each label to change before
        // the next tap so the two claim requests never overlap.
        row(claimable, 3).findViewById(R.id.tv_employ).performClick();
        Shop.await(() -> text(row(claimable, 3), R.id.tv_employ).equals("立即使用"));
        row(claimable, 1).findViewById(R.id.tv_employ).performClick();
        Shop.await(() -> text(row(claimable, 1), R.id.tv_employ).equals("立即使用"));

        // A second activity is built so MyCouponFragment loads afresh and sees both claims.
        View mine = fragment(centre(), MyCouponFragment.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        Shop.await(() -> tabs(mine).equals("未使用(2) 已使用(0) 已过期/失效(0)"));
        awaitCount(list, 2);
        assertEquals("洗护节专享券", text(row(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_employ).getVisibility());
        // Tab 1 holds used coupons, of which there are none, so the list empties and the empty
        // view shows. Going back to tab 0 must restore both rows.
        tab(mine.findViewById(R.id.tab_layout), 1);
        awaitCount(list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_view).getVisibility());
        tab(mine.findViewById(R.id.tab_layout), 0);
        awaitCount(list, 2);
    }

    /** The popup service as MainActivity starts it. */
    private static ShowCouponPopService startedPopup(MainActivity main) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShowCouponPopService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(ShowCouponPopService.class, intent).create().startCommand(0, 1).get();
    }

    /** The coupon dialogs shown so far (progress dialogs aside). */
    private static List<Dialog> popups() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Waits until exactly n popups have been shown and returns the latest. An extra popup keeps
     * the count from ever equalling n.
     */
    private static Dialog awaitPopup(int n) {
        Shop.await(() -> popups().size() == n);
        return popups().get(n - 1);
    }

    /**
     * Walks the first child down from the window's decor view until it reaches an ImageView. Every
     * view passed on the way must be a ViewGroup, or the cast throws.
     */
    private static View image(Dialog dialog) {
        View v = dialog.getWindow().getDecorView();
        while (!(v instanceof ImageView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    @Test
    public void newUserPopupShowsOncePerDayAndItsClaimNeedsLogin() {
        // No login here, so the offer shows to a visitor.
        startedPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
        Dialog offer = awaitPopup(1);
        assertTrue(offer.isShowing());
        image(offer).performClick();
        // A logged-out tap on the offer image goes to LoginActivity instead of claiming.
        next(LoginActivity.class);

        // A second start on the same day, with a plain intent and startId 2, shows no new popup,
        // so the count stays at 1.
        Robolectric.buildService(ShowCouponPopService.class).create().startCommand(0, 2);
        settle();
        assertEquals(1, popups().size());
    }

    @Test
    public void newUserPopupClaimShowsTheTakenImageAndAForcedOneIsRefusedAfter() {
        login(server, "13800000303");
        startedPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
        Dialog offer = awaitPopup(1);
        image(offer).performClick();
        // A logged-in tap claims the offer: the offer dialog closes and a second dialog with the
        // taken image opens.
        Dialog taken = awaitPopup(2);
        assertFalse(offer.isShowing());
        assertTrue(taken.isShowing());

        // The "type" extra set to 1 makes the service show the popup even though one was shown
        // today. Tapping it again is refused with a toast, and the dialog closes.
        Intent forced = new Intent(RuntimeEnvironment.getApplication(), ShowCouponPopService.class).putExtra("type", 1);
        Robolectric.buildService(ShowCouponPopService.class, forced).create().startCommand(0, 3);
        Dialog again = awaitPopup(3);
        image(again).performClick();
        awaitToast("您已领取过新人优惠券");
        assertFalse(again.isShowing());
    }
}
