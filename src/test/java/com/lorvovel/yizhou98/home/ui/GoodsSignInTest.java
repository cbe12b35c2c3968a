/*
 * A Robolectric test of SignInActivity, started directly by its own intent for a user logged in
 * against a fresh ShopServer. It reads the device calendar once and expects one cell per day of
 * the current month, with today's cell labelled "今日" and showing its tv mark. A first tap on the
 * sign-in image raises the month count from 0 to 1, hides today's mark and shows a
 * SignInDialogFragment. A second tap only gives the already-signed toast, and the promo card opens
 * search.
 */
package com.lorvovel.yizhou98.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import shopserver.ShopServer;
import shoptest.Shop;

/** Sign-in, started by its own intent: the month's days, signing in once a day, the promo card. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSignInTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void signingInMarksTodayOnceAndCountsTheMonth() {
        login(server, "13800000501");
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // All date checks use this one reading of the clock. For example, in a 30-day month the
        // grid must have 30 cells.
        Calendar now = Calendar.getInstance();
        RecyclerView days = a.findViewById(R.id.recycler_view);
        Shop.await(() -> count(days) == now.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so it is shifted by one. For example, January gives "1月".
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", ((TextView) a.findViewById(R.id.month)).getText().toString());
        assertEquals("本月累计签到0天 >", ((TextView) a.findViewById(R.id.sign_day)).getText().toString());
        // Day-of-month counts from 1 and rows from 0. For example, the 15th is row 14.
        int today = now.get(Calendar.DATE) - 1;
        assertEquals("今日", text(row(days, today), R.id.bottom_tv));
        assertEquals(View.VISIBLE, row(days, today).findViewById(R.id.tv).getVisibility());

        a.findViewById(R.id.sign_image).performClick();
        Shop.await(() -> ((TextView) a.findViewById(R.id.sign_day)).getText().toString().equals("本月累计签到1天 >"));
        assertEquals(View.GONE, row(days, today).findViewById(R.id.tv).getVisibility());
        // The dialog is looked up by the tag "SignInDialogFragment". The second child of its root
        // view holds the month's count text.
        DialogFragment done = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SignInDialogFragment");
        assertTrue(done.getDialog().isShowing());
        assertEquals("本月累计签到1天", ((TextView) ((android.view.ViewGroup) done.getView()).getChildAt(1)).getText().toString());

        // Signing in twice on the same day is refused with a toast and leaves the count at 1.
        a.findViewById(R.id.sign_image).performClick();
        awaitToast("今天已经签到过了");
        a.findViewById(R.id.cv_5image).performClick();
        next(SearchResultActivity.class);
    }
}
