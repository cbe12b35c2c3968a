/*
 * Application singleton that sets up shared helpers at start, fixes font scaling at 1, posts
 * tap-able notifications and keeps the signed-in user's session. User data lives in the userInfo
 * field and is mirrored to SharedPreferences by saveUser. Each user getter reads the in-memory
 * object first and falls back to the stored keys, so values survive a process restart. Live-room
 * calls go to the remote API, and checkLive caches its answer in isOpen.
 */
package com.zenlenix.base;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.zenlenix.NotificationReceiver;
import com.zenlenix.R;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.DeviceUtils;
import com.zenlenix.utils.PlayerUtil;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JFileManager;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.blankj.utilcode.utils.SPUtils;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so the static accessors return null before the application is created.
     */
    protected static BaseApplication app;
    private String deviceId;
    /**
     * In-memory session; null means logged out, which is what needLogin reports.
     */
    private UserInfo userInfo;
    /**
     * -1 means checkLive has not resolved yet; afterwards it holds the server value, or 0 after
     * any failure.
     */
    private int isOpen = -1;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static accessors work during the initialisation calls below.
        app = this;
        JFileManager.getInstance().init(this, JFileManager.Dir.values());
        JUtils.initialize(this);

        KLog.init(false, "cwj");

        //------------------- 设置 StrictMode 的 VM 策略--------------------
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }


    }


    /**
     * On API 19 and above the answer comes from NotificationManagerCompat.
     */
    public boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = this.getApplicationInfo();
            String pkg = this.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // Devices below API 19 are always reported as enabled.
            return true;
        }
    }


    /**
     * 跳转到通知设置界面
     */
    public void gotoSet() {
        Intent intent = new Intent();
        // Each SDK range needs a different intent form to open this app's notification page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // From Android 8.0 the settings screen reads the package from this extra key.
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Android 5.0 to 7.x read the package and uid from these plain extra keys instead.
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Older systems only offer the general app details screen, addressed by a package URI.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // Required because the activity is started from the application context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * @param title     通知标题
     * @param content   通知内容
     * @param notify_id 通知消息标识
     * @param type      消息类型
     */
    public void showNotification(String title, String content, int notify_id, String type) {
        // When notifications are blocked the message is dropped and the user is sent to settings;
        // it is not queued for later.
        if (!isNotificationEnabled()) {
            gotoSet();
        } else {
            sendNotification(title, content, notify_id, type);
        }
    }


    /**
     * 发送通知栏消息
     *
     * @param title
     * @param content
     * @param notify_id
     */
    private void sendNotification(String title, String content, int notify_id, String type) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the notify_id as text, so each distinct id gets its own channel;
            // creating an existing channel again does not change its importance.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notify_id), "tz", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription("tz");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The channel id must match the one created above, or Android 8.0+ will not show the
        // notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(notify_id));
        builder.setContentTitle(title)       //1.设置通知栏标题
                .setContentText(content) //2.设置通知栏显示内容
                .setDefaults(Notification.DEFAULT_ALL)  //3.设置通知提醒方式为系统默认的提醒方式,设置默认的三色灯与振动器：DEFAULT_ALL
                .setSmallIcon(R.mipmap.yizhou_logo); //5.设置通知小ICON
        Intent intent = new Intent(this, com.zenlenix.NotificationReceiver.class);
        intent.putExtra("type", type);
        // notify_id is also the request code and FLAG_UPDATE_CURRENT replaces extras. If id 7 is
        // sent with type "order" and then with type "live", tapping either delivers "live" to
        // NotificationReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);  //自动删除
        // A second notify with the same id replaces the visible notification instead of adding
        // one.
        notificationManager.notify(notify_id, builder.build()); // 通过通知管理器发送通知    参数1：通知的id
        // 振动
        PlayerUtil.INSTANCE.playerVibrator();
        // 播放提示音
        PlayerUtil.INSTANCE.playSystemMusic();

    }


    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set app.
        return app.getApplicationContext();
    }

    public static BaseApplication getInstance() {
        return app;
    }


    public static BaseApplication getApplication() {
        return app;
    }


    /**
     * 固定app里面所有字体大小, 任何设置 系统的字体大小设置 都无效
     *
     * @param config
     */
    /**
     * 字体大小的改变 重写了资源加载类
     * <p>
     * 只需要在Application中进行设置即可
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Any non-default scale goes through the overridden getResources, which resets it before
        // the superclass handles the change.
        if (config.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(config);
    }

    //重写这个方法，无论什么情况下，永远是默认值
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // When the user picks a system font scale such as 1.3, the whole configuration is replaced
        // by default values, whose fontScale is 1.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    public String getDeviceId_2() {
        // Computed once on first call and cached for the life of the process.
        if (deviceId == null) {
            deviceId = DeviceUtils.getUniqueId(BaseApplication.getContext());
        }
        return deviceId;
    }


    public void logout() {
        userInfo = null;
        SPUtils sharePre = JUtils.getSharedPreference();
        // Clears every stored key, including the session mirror and any other app preferences.
        sharePre.clear();  // 清除SP存储的数据；
        // Written after clear, otherwise clear would wipe it.
        sharePre.putBoolean("first_launch", true); // 重置首次安装的状态；
    }

    /**
     * A null user clears the session in memory, but saveInSharedPreference skips null, so stored
     * values stay.
     */
    public void saveUser(UserInfo user) {
        this.userInfo = user;
        saveInSharedPreference(userInfo);
    }

    public void saveInSharedPreference(UserInfo userInfo) {
        if (userInfo != null) {
            SPUtils sharePre = JUtils.getSharedPreference();
            sharePre.putString("have_pay_password", userInfo.getHavePayPassword());
            sharePre.putString("login_username", userInfo.getAccount());
            sharePre.putInt("login_user_id", userInfo.getId());
            sharePre.putString("login_user_token", userInfo.getToken());
            sharePre.putString("icon", userInfo.getUserPhoto());
            sharePre.putString("login_user_phone", userInfo.getMobile());
            // An empty nickname is stored as the mobile number; nickname "" with mobile
            // "13800000000" stores "13800000000".
            sharePre.putString("nickname", TextUtils.isEmpty(userInfo.getNickname())?userInfo.getMobile():userInfo.getNickname());
        }
    }

    public String getHavePayPassword() {
        if (userInfo != null) {
            return userInfo.getHavePayPassword();
        }
        return JUtils.getSharedPreference().getString("have_pay_password");
    }

    public String getPayPassword() {
        if (userInfo != null) {
            return userInfo.getPayPassword();
        }
        return JUtils.getSharedPreference().getString("pay_password");
    }

    public String getUserAvatar() {
        if (userInfo != null) {
            // Both branches URL-decode the photo value, which is stored as received.
            return UrlEncoderUtils.urlDecode(userInfo.getUserPhoto());
        }
        return UrlEncoderUtils.urlDecode(JUtils.getSharedPreference().getString("icon"));
    }



    public String getUserNick() {
        if (userInfo != null) {

            return TextUtils.isEmpty(userInfo.getNickname())?userInfo.getMobile():userInfo.getNickname();
        }
        // The stored nickname already had the mobile fallback applied when it was saved.
        return JUtils.getSharedPreference().getString("nickname");
    }



    public String getUserPhone() {
        if (userInfo != null) {
            return userInfo.getMobile();
        }
        return JUtils.getSharedPreference().getString("login_user_phone");
    }

    public Integer getUserId_2() {
        if (userInfo != null) {
            return userInfo.getId();
        }
        // Returns -1 when no user is in memory and no id was stored.
        return JUtils.getSharedPreference().getInt("login_user_id", -1);
    }

    public String getUserToken() {
        if (userInfo != null) {
            return userInfo.getToken();
        }
        // Null when neither memory nor preferences hold a token.
        return JUtils.getSharedPreference().getString("login_user_token", null);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean needLogin() {
        // Only checks memory, so after a restart this reports true until saveUser runs, even if a
        // token is stored.
        return userInfo == null;
    }

    public void closeLive(String roomId) {
        // Without a user in memory nothing is sent.
        if (userInfo == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBean bean = new RequestBean();
                bean.addParams("roomId", roomId);
                // roomId is the only parameter; the outcome is only logged, and no caller learns
                // whether the room closed.
                OkhttpUtil.okHttpPost("https://www.shopmall.example/api" + ApiHttpEnum.closeLive.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        JUtils.Log(ApiCodeEnum.failed.getMessage() + ":" + e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData response) {

                        JUtils.Log("关闭房间：roomId" + roomId + "，成功");
                    }


                });
            }
        });
        thread.start();
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void checkLive(ICheckLive checkLive) {
        // Only the first call goes to the network. Calls made before the response arrives each
        // send their own request.
        if (isOpen == -1) {
            RequestBean bean = new  RequestBean();
            OkhttpUtil.okHttpPost("https://www.shopmall.example/api" + ApiHttpEnum.checkLive.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
                @Override
                public void onFailure(Call call, Exception e) {
                    isOpen = 0;
                    checkLive.onCheckLive(isOpen);
                }

                @Override
                public void onResponse(BaseData data) {
                    try {
                        JSONObject activeJson = data.getResultJson();
                        // A result without an "isOpen" key throws JSONException and is handled
                        // like a failure.
                        isOpen = activeJson.getInt("isOpen");
                        checkLive.onCheckLive(isOpen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Failures are cached as 0 too, so no later call retries the request.
                        isOpen = 0;
                        checkLive.onCheckLive(isOpen);
                    }
                }
            });
        } else {
            // With a cached value the callback runs at once, on the caller's thread.
            checkLive.onCheckLive(isOpen);
        }


    }

    /**
     * Receives the cached or freshly fetched isOpen value, which is 0 after any failure.
     */
    public interface ICheckLive {
        void onCheckLive(int isOpen);
    }
}
