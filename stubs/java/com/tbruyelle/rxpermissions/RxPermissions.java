// Stand-in for RxPermissions (RxJava 1 line), which no served package provides in the form this
// app uses: only the members the app calls.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Asks for runtime permissions and emits one Boolean: true when every requested permission is
 * granted. Permissions not yet granted are requested through a headless fragment added to the
 * calling activity, which receives the system's answer.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsRequester";
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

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
        AsyncSubject<Boolean> result = AsyncSubject.create();
        Requester requester = new Requester();
        requester.result = result;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(requester, TAG).commitNowAllowingStateLoss();
        requester.requestPermissions(missing.toArray(new String[0]), Requester.REQUEST_CODE);
        return result;
    }

    /** Headless fragment that relays the permission answer and then removes itself. */
    public static class Requester extends Fragment {
        static final int REQUEST_CODE = 42;
        AsyncSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onCompleted();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
