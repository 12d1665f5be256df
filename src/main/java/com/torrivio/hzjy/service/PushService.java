/*
 * Polls the server every ten minutes for the logged-in user's messages and posts one notification
 * with the count, which opens MessageActivity. onStartCommand and each pending run call check().
 * check() first re-arms the Handler for the next period and only then decides whether to query, so
 * a switched-off setting or a logged-out user simply waits for the next round. Volley delivers the
 * reply on the main thread, where it is parsed and handed to notice() to build the notification.
 */
package com.torrivio.hzjy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.view.activity.hyfw.MessageActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.SysSetting;

import org.json.JSONObject;

/**
 * 消息推送：推送开关打开且有用户登录时，定时向服务器查询该用户的消息，有消息就发通知，点开是
 * MessageActivity；开关关闭或无人登录时不发通知，到下个周期再查。
 */
public class PushService extends Service
{
    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes between checks.
     */
    private static final long PERIOD = 10 * 60 * 1000;
    /**
     * A fixed id means a newer count replaces the earlier notification instead of adding a second
     * one.
     */
    private static final int NOTICE_ID = 1;
    private static final String CHANNEL_ID = "message";
    
    /**
     * The Handler is tied to the looper of the thread that constructs the service, the main
     * thread, so mCheck runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mCheck = new Runnable()
    {
        @Override
        public void run()
        {
            check();
        }
    };
    private RequestQueue mRequestQueue;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Dropping any pending run before check() re-arms it keeps repeated starts from stacking
        // several timers.
        mHandler.removeCallbacks(mCheck);
        check();
        // Asks the system to recreate the service after it is killed, which restarts the polling.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
        // Without this, the posted mCheck would keep firing after the service is gone.
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }
    
    private void check()
    {
        UserData user = UserData.getInstance();
        // The message list of the user's type, as MessageActivity asks for it (params 0 or 1)
        String url;
        final int type;
        // Scheduled before any early return, so polling goes on while notices are off or nobody is
        // logged in.
        mHandler.postDelayed(mCheck, PERIOD);
        if (!SysSetting.getSysSetting("pushNotice") || !user.isReadyLogin) {
            return;
        }
        else if (user.mUserType.equals("0")) {
            url = "/mobile/personmessagepage.do?aac001=" + user.mPersonalNumber;
            type = 0;
        }
        else if (user.mUserType.equals("cmp")) {
            url = "/mobile/customersitemessage.do?aab001=" + user.mUnitID;
            type = 1;
        }
        else {
            // Any other user type ends the service. onDestroy then removes the run that was just
            // posted.
            stopSelf();
            return;
        }
        // One queue is created lazily and reused for every later poll.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(new StringRequest(Method.POST, CommonConfig.mUrl + url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a result of "1" counts. The notice carries the length of the data
                    // array, so a reply with three items reads as three messages.
                    if (jsonObject.getString("result").equals("1")) {
                        notice(jsonObject.getJSONArray("data").length(), type);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        }));
    }
    
    private void notice(int count, int type)
    {
        // An empty list posts nothing and leaves any earlier notification in place.
        if (count == 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel. Creating a channel whose id already
        // exists leaves the existing one as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        else {
            builder = new Notification.Builder(this);
        }
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("params", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT writes this call's params extra into the single shared
        // PendingIntent, so a tap opens the list for the latest user type.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("您有" + count + "条消息")
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTICE_ID, builder.build());
    }
}
