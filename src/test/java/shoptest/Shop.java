package shoptest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the stand-in shop server for a test and points the app at it; waits for the app's callbacks. */
public final class Shop {

    public static ShopServer start() {
        ShopServer server = ShopServer.start(0);
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Runs the main looper until done holds (the app's network callbacks arrive there). */
    public static void await(BooleanSupplier done) {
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
}
