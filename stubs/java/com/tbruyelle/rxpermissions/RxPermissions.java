// Stand-in for RxPermissions (RxJava 1 line), which no served package provides in the form this
// app uses: only the members the app calls.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Asks for runtime permissions and emits one Boolean: true when every requested permission is
 * granted. Permissions not yet granted are requested through a headless fragment added to the
 * calling activity, which receives the system's answer. The system answers a request made while
 * another is open at once with nothing, so the fragment asks one request at a time, the next once
 * the one before is answered.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsRequester";
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        // A new object per call, unlike RxPermissions' getInstance, which keeps one shared
        // instance.
        return new RxPermissions(context);
    }

    /**
     * Asks at once, when called; RxPermissions waits until the returned Observable is subscribed.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // The context must be a FragmentActivity here or the cast throws; RxPermissions takes any
        // Context.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        Requester requester = (Requester) manager.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new Requester();
            manager.beginTransaction().add(requester, TAG).commitNowAllowingStateLoss();
        }
        AsyncSubject<Boolean> result = AsyncSubject.create();
        requester.pending.add(missing.toArray(new String[0]));
        requester.results.add(result);
        if (requester.pending.size() == 1) {
            requester.askNext();
        }
        return result;
    }

    /** Headless fragment that asks the queued requests in turn and relays each answer. */
    public static class Requester extends Fragment {
        static final int REQUEST_CODE = 42;
        final List<String[]> pending = new ArrayList<>();
        final List<AsyncSubject<Boolean>> results = new ArrayList<>();

        void askNext() {
            requestPermissions(pending.get(0), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || results.isEmpty()) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            pending.remove(0);
            AsyncSubject<Boolean> result = results.remove(0);
            result.onNext(granted);
            result.onCompleted();
            if (!pending.isEmpty()) {
                askNext();
            }
        }
    }
}
