/*
 * Ties each test to its own ShopServer and makes the app's asynchronous work visible to the test
 * thread. start clears static library state and sets the system property named by
 * OkhttpUtil.SERVER_PROPERTY to the server's base URL, before any presenter runs. await and idle
 * run the main looper, where network callbacks arrive. settle, through quiet, inspects OkHttp's
 * dispatcher and Glide's executors by reflection, so stop ends the server only once they are idle.
 */
package shoptest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.login.LoginPresenter;
import com.zenlenix.presenter.login.RegisterPresenter;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts the stand-in shop server for a test and points the app at it; waits for the app's callbacks. */
public final class Shop {

    public static ShopServer start() {
        // Runs before the server starts and before any screen exists, so this test's subscribers
        // land on a new bus.
        freshEventBus();
        ShopServer server = ShopServer.start(0);
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Lets the app's requests in flight finish and then stops the server: a callback arriving after
     * the test would run in the next test's set-up.
     */
    public static void stop(ShopServer server) {
        settle();
        server.stop();
    }

    /**
     * Lets the app's requests and image loads in flight finish and hands their callbacks to the main
     * looper, until those callbacks start no more.
     */
    public static void settle() {
        // Callbacks run by idle can start new requests or loads, so the loop repeats until things
        // are still quiet after idle has run.
        do {
            await(Shop::quiet);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!quiet());
    }

    private static boolean quiet() {
        try {
            // OkhttpUtil's static client counts as busy while any call is running or queued.
            Dispatcher dispatcher = ((OkHttpClient) field(OkhttpUtil.class, "client", null)).dispatcher();
            if (dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0) {
                return false;
            }
            Object glide = field(Glide.class, "glide", null);
            // With no Glide instance yet, no Glide work can be pending.
            if (glide == null) {
                return true;
            }
            // Glide's engine holds the job factory, which holds the disk-cache and source
            // executors checked below.
            Object jobs = field(Engine.class, "engineJobFactory", field(Glide.class, "engine", glide));
            for (String name : new String[] {"diskCacheService", "sourceService"}) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) field(jobs.getClass(), name, jobs);
                // An executor counts as busy while a thread is active or a task is queued.
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            // A library field that cannot be found fails the test here instead of being ignored.
            throw new AssertionError(e);
        }
    }

    /**
     * owner is null for static fields.
     */
    private static Object field(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Screens of earlier tests are never destroyed and stay subscribed to the one static EventBus
     * (Robolectric resets no library state), so each test starts with a bus of its own; FileProvider
     * keeps the first test's folders in a static cache, which each test empties.
     */
    private static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            // With the default instance null, the next EventBus.getDefault builds a new bus.
            instance.set(null, null);
            ((Map<?, ?>) field(FileProvider.class, "sCache", null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast (BaseActivity.showToast sets its own TextView, JUtils.Toast a plain one), or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast whose view is a TextView is read from that view; otherwise Robolectric's record
        // of the toast text is used.
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    public static void awaitToast(String text) {
        // Fails after 15 seconds if the latest toast never reads exactly that text.
        await(() -> text.equals(toast()));
    }

    /** Runs the main looper with its clock moved on by millis. */
    public static void idle(long millis) {
        // Runs messages falling due within millis of simulated time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds (the app's network callbacks arrive there). */
    public static void await(BooleanSupplier done) {
        // Allows 15 s of real time, because replies come from other threads. Each pass runs the
        // main looper and then sleeps 5 ms for those threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Asks for an SMS code of that type through the app's SmsPresenter; the server keeps it (lastSmsCode). */
    public static void smsCode(String mobile, int type) {
        String[] code = new String[1];
        new SmsPresenter(new SmsPresenter.ISmsView() {
            @Override
            public void onSmsSucc(String smsCode) {
                code[0] = smsCode;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getSmsCode(mobile, type);
        // The code itself goes unused; callers get it from the server's lastSmsCode.
        await(() -> code[0] != null);
    }

    /** Registers a user (password secret1) and saves them as the app's logged-in user. */
    public static UserInfo login(ShopServer server, String mobile) {
        // This is the same password that DiscoverKit.relogin uses.
        UserInfo user = register(server, mobile, "secret1");
        BaseApplication.getInstance().saveUser(user);
        return user;
    }

    /** Registers a user through the app's own presenters (SMS code, then regUser). */
    public static UserInfo register(ShopServer server, String mobile, String password) {
        UserInfo[] user = new UserInfo[1];
        // The code is fetched first, then read back from the server for doRegister.
        smsCode(mobile, 0);
        new RegisterPresenter(new RegisterPresenter.IRegisterView() {
            @Override
            public void onSucc(UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).doRegister(mobile, server.lastSmsCode(mobile), password, password);
        await(() -> user[0] != null);
        return user[0];
    }

    /** The server's answer to a login: null when it logs in, else its message. */
    public static String loginAnswer(String phone, String password) {
        // answer[1] marks that a reply arrived, so the wait also ends on a success, when answer[0]
        // stays null.
        String[] answer = new String[2];
        new LoginPresenter(new LoginPresenter.ILoginView() {
            @Override
            public void onLoginSucc(UserInfo userInfo) {
                answer[1] = "ok";
            }

            @Override
            public void onFail(String msg) {
                answer[0] = msg;
                answer[1] = "fail";
            }
        }).doLogin(0, phone, password);
        await(() -> answer[1] != null);
        return answer[0];
    }
}
