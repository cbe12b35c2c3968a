/*
 * Thin wrappers over the default EventBus: components register and unregister themselves, and
 * events travel as Bundles that getBundle tags with a type string under EventType's key.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void regist(Context context){
        EventBus.getDefault().register(context);
    }

    public static void unregist(Context context){
        EventBus.getDefault().unregister(context);
    }

    public static void post(Bundle bundle){
        EventBus.getDefault().post(bundle);
    }

    public static Bundle getBundle(String eventType){
        Bundle bundle=new Bundle();
        bundle.putString(EventType.INTENT_KEY_EVENT_TYPE,eventType);
        return bundle;
    }
}
