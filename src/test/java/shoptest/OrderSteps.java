/*
 * Sets up order-test state through the app's own presenters, and finds, clicks and fills views on
 * the screens those tests open. Each presenter call blocks in Shop.await until its success
 * callback, while any onFail throws. The static lastTap clock ties login, payBy and tap together:
 * login resets it and tap waits it out, so taps the app guards against repeats are spaced past its
 * 500 ms guard. Screens are laid out at 720 by 1280 before searching, so lists have created their
 * rows.
 */
package shoptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.integral.ConfirmAnOrderActivity;
import com.lorvovel.yizhou98.widget.view.PasswordInputView;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.ShopcartInfo;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.address.AddressPresenter;
import com.zenlenix.presenter.home.CouponCentreListPresenter;
import com.zenlenix.presenter.me.PayPwdPresenter;
import com.zenlenix.presenter.me.money.RemainingSumPresenter;
import com.zenlenix.presenter.order.ShopcartPresenter;
import com.zenlenix.presenter.order.SubmitPresenter;
import com.zenlenix.utils.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

/** Steps the order tests share: a logged-in user set up through the app's presenters, and screen helpers. */
public final class OrderSteps {
    /** Pay method ids of the stand-in catalogue: points, balance, WeChat, Alipay. */
    public static final int POINTS = 1, BALANCE = 2, WECHAT = 3, ALIPAY = 4;
    /**
     * Wall-clock time in ms of the last guarded tap. It is static, so it outlives a test unless
     * login resets it.
     */
    private static long lastTap;

    private OrderSteps() {
    }

    /**
     * A new user, logged in; the stand-in gives new users 1000.00 balance and 3000 points. Taps
     * (see tap) start afresh, after any tap of an earlier test.
     */
    public static UserInfo login(ShopServer server, String mobile) {
        UserInfo user = Shop.login(server, mobile);
        // Counting from now makes the test's first tap wait the full 510 ms, whatever the earlier
        // test left here.
        lastTap = System.currentTimeMillis();
        return user;
    }

    public static void address(String consignee) {
        // Uses a fixed area and street, and the address is not made the default.
        address(consignee, "浙江省杭州市滨江区", "网商路1号", false);
    }

    public static void address(String consignee, String area, String street, boolean isDefault) {
        boolean[] done = new boolean[1];
        // Only onAddSucc ends the wait; onUpdateSucc stays empty because this path only adds.
        new AddressPresenter(new AddressPresenter.IAddressView() {
            @Override
            public void onAddSucc() {
                done[0] = true;
            }

            @Override
            public void onUpdateSucc() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).doAddAddress(consignee, "13900000000", area, street, isDefault, 0);
        Shop.await(() -> done[0]);
    }

    public static void toCart(int goodsId, int specId, int quantity) {
        boolean[] done = new boolean[1];
        // toCart takes quantity before specId, the reverse of this method's parameter order.
        new ShopcartPresenter().toCart(goodsId, quantity, specId, new ShopcartPresenter.IAddCartView() {
            @Override
            public void onAddCartSucc() {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        Shop.await(() -> done[0]);
    }

    /** Sets the pay password through an SMS code, as SetPayPwdActivity does. */
    public static void payPassword(ShopServer server, String mobile, String password) {
        // The code has to be requested first, so the server has one to report through lastSmsCode
        // below.
        Shop.smsCode(mobile, 6);
        boolean[] done = new boolean[1];
        new PayPwdPresenter(new PayPwdPresenter.IPayPwdView() {
            @Override
            public void onSetPayPwdSucc() {
                done[0] = true;
            }

            @Override
            public void onModifyPayPwdSucc() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).setPayPwd(password, mobile, server.lastSmsCode(mobile));
        Shop.await(() -> done[0]);
    }

    /** Places a buy-now order paid by the given method (points: a points goods exchanged); returns its id. */
    public static int order(int goodsId, int specId, int quantity, int receiverId, int payId) {
        RechargeParams[] params = new RechargeParams[1];
        SubmitPresenter.IConfirmByOrderView view = new SubmitPresenter.IConfirmByOrderView() {
            @Override
            public void onConfirmByOrderSucc(RechargeParams p) {
                params[0] = p;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        };
        // Points go through changePoint, whose callbacks are forwarded to the same view, so one
        // wait on params covers both paths.
        if (payId == POINTS) {
            new SubmitPresenter().changePoint(goodsId, quantity, receiverId, specId, payId, null, null, new SubmitPresenter.IChangePointView() {
                @Override
                public void onChangePointSucc(RechargeParams p) {
                    view.onConfirmByOrderSucc(p);
                }

                @Override
                public void onFail(String msg) {
                    view.onFail(msg);
                }
            });
        } else {
            new SubmitPresenter().confirmByGoods(goodsId, quantity, receiverId, specId, payId, null, null, view);
        }
        Shop.await(() -> params[0] != null);
        // The order id comes back as a string and must parse as an int, or NumberFormatException
        // fails the test.
        return Integer.parseInt(params[0].getOrderId());
    }

    /** Lays out a window's views, so lists create their rows. */
    public static void layout(View root) {
        // Both sides are EXACTLY, so the window always gets 720 by 1280 whatever its content asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    public static View root(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return activity.getWindow().getDecorView();
    }

    public static View dialogRoot() {
        // The dialog shown last, whichever screen opened it; the assertion fails when no dialog
        // was ever shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        layout(dialog.getWindow().getDecorView());
        return dialog.getWindow().getDecorView();
    }

    /** The first shown view under root whose text is exactly text, or null. */
    public static TextView find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so text behind a hidden view is never
        // returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed before comparing, so a label with surrounding spaces or line breaks
        // still matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest ancestor that listens for clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view showing " + text, view);
        // Climbs until a view has a click listener; if none does, the climb stops at the window's
        // top view and that view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The intent by which from started an activity of that class, or null. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        // Each non-matching intent is taken off the queue and lost, so a later started or follow
        // call cannot find it.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity of that class that from started. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = started(from, cls);
        assertNotNull(from.getClass().getSimpleName() + " started no " + cls.getSimpleName(), intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void coupon(int couponId) {
        boolean[] done = new boolean[1];
        // Only loadCoupon ends the wait; the list and refresh callbacks are not used here.
        new CouponCentreListPresenter(new CouponCentreListPresenter.ICouponCentreListView() {
            @Override
            public void loadCouponCentreList(BaseData baseData, int start) {
            }

            @Override
            public void loadCoupon() {
                done[0] = true;
            }

            @Override
            public void stopRefresh() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getCoupon(String.valueOf(couponId));
        Shop.await(() -> done[0]);
    }

    /** ConfirmAnOrderActivity's intent as CartFragment builds it when checking out every cart line. */
    public static Intent checkout(Context context) {
        String[] cartIds = new String[1];
        Intent[] intent = new Intent[1];
        ShopcartPresenter presenter = new ShopcartPresenter(new ShopcartPresenter.IShopcartView() {
            @Override
            public void onShopcartList(List<ShopcartInfo> list, BigDecimal amount, String freight, boolean isClean) {
                StringBuilder ids = new StringBuilder();
                for (CartInfo line : list.get(0).getCartItems()) {
                    ids.append(line.getId()).append(",");
                }
                cartIds[0] = ids.toString();
            }

            @Override
            public void onSubmitSucc(String json) {
                // Built from the submit reply parsed as PayConfirmInfo, together with the ids
                // collected above.
                intent[0] = ConfirmAnOrderActivity.intentFor(context, null, 0, 1, 0, 0, cartIds[0], GsonUtil.GsonToBean(json, PayConfirmInfo.class));
            }

            @Override
            public void onCartDelete() {
            }

            @Override
            public void stopRefresh() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        // The order matters: submitShopcart needs the ids that the list call returns, so the wait
        // for them comes first.
        presenter.getCardList(true);
        Shop.await(() -> cartIds[0] != null);
        presenter.submitShopcart(cartIds[0], 0);
        Shop.await(() -> intent[0] != null);
        return intent[0];
    }

    /** In the shown pay-method sheet, picks the row (R.id.cl_integral, cl_over, cl_wechat, cl_alipay) and pays. */
    public static void payBy(FragmentActivity activity, int rowId) {
        DialogFragment[] sheet = new DialogFragment[1];
        // Each poll re-reads the fragment by its tag, and passes only once the fragment has a view
        // and the chosen row is visible.
        Shop.await(() -> (sheet[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("支付弹窗")) != null
                && sheet[0].getView() != null && sheet[0].getView().findViewById(rowId).getVisibility() == View.VISIBLE);
        sheet[0].getView().findViewById(rowId).performClick();
        // Goes through tap, so the guarded submit is not ignored as a repeat of an earlier tap.
        tap(sheet[0].getView().findViewById(R.id.tv_submit));
    }

    /**
     * Clicks a view whose action the app ignores within 500 ms of the last such tap
     * (VoidRepeatClickUtil), once that time has passed since the last tap was handled.
     */
    public static void tap(View view) {
        // 510 leaves 10 ms over the 500 ms guard. For example, a last tap at 1000 and now at 1200
        // gives a 310 ms sleep, and there is no sleep once 510 ms have passed.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        // Taken after the click, so the time the click itself takes counts toward the next
        // spacing.
        lastTap = System.currentTimeMillis();
    }

    /** The first text field under root. */
    public static EditText editText(View root) {
        // Searches depth first and returns the first field found, checking a view before its
        // children.
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the password into the shown pay-password sheet. */
    public static void password(String password) {
        ((PasswordInputView) editText(dialogRoot())).setText(password);
    }

    /** Picks count new PNG photos into the form's photo grid through its picker, as a user would. */
    public static void pickPhotos(Activity activity, AdapterView<?> grid, int count) {
        // Granted before the tap, as the picker intent is expected next.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicks the grid's last cell, which this helper takes to be the one that opens the
        // picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // Removes the picker request from the queue; its intent is needed to answer it below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File file = new File(activity.getCacheDir(), "photo" + i + ".png");
            // An 800 by 600 image with one pixel set at (i, i), so each of the count files
            // differs.
            BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xff8800);
            try {
                ImageIO.write(image, "png", file);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // The first item creates the ClipData and the rest are added to it; a count of 0
            // leaves clip null.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip to the activity, as the answer to that very request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
    }

    /** The user's balance and points as the wallet shows them, e.g. "1000.00/3000". */
    public static String wallet() {
        String[] wallet = new String[1];
        new RemainingSumPresenter(new RemainingSumPresenter.IRemainingSumView() {
            @Override
            public void showBalance(BaseData data) {
                wallet[0] = data.getStringData("balance") + "/" + data.getStringData("point");
            }

            @Override
            public void loadCashList(int index, BaseData baseData) {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getBalance();
        Shop.await(() -> wallet[0] != null);
        return wallet[0];
    }
}
