/*
 * Posts push messages as system notifications and plays a short vibration and ringtone for them.
 * init must run first: it creates the two notification channels and fetches the notification,
 * audio and vibrator services, which the other methods use without null checks. showMessage and
 * showMessages go through buildNotification, which picks a channel and a tap intent, and then
 * postNotification, which sets title and text. When the message has a picture, the post waits
 * until Fresco decodes it, and each post also refreshes the launcher badge. An optional
 * MessageCustomizer can override ticker, title, text and tap intent.
 */
package cn.zenrevik.ui.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.base.launcher.LauncherBadge;
import cn.zenrevik.show.live.activities.MainActivity;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class PushNotifier {

    private static final String LOG_TAG = "KwNotifier";

    protected Context context;

    protected AudioManager audioManager;

    protected Vibrator vibrator;

    /**
     * Loaded lazily by playAlert and then reused; it is also read by the stop thread started on
     * Samsung devices.
     */
    Ringtone ringtone = null;

    /**
     * Time of the last alert that passed playAlert's one-second check; it starts at zero, so the
     * first alert always passes.
     */
    protected long lastRingTime;

    protected MessageCustomizer messageCustomizer;

    protected NotificationManager notificationManager = null;

    protected boolean quietMode = false;
    protected String appPackage;

    protected static int NOTIFY_ID = 341;
    protected static int SECOND_NOTIFY_ID = 365;

    public PushNotifier init(Context ctx) {
        this.context = ctx;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 兼容8.0，需要创建通知渠道
        if (Build.VERSION.SDK_INT >= 26) {
            // 通知类别的ID，唯一的字符串
            String id = "tuikit";
            // 通知名
            String name = DEFAULT_CHANNEL_NAME;
            // The literal id equals CHANNEL_ID, and builders use the constants, so the two must
            // stay equal. Creating a channel whose id already exists updates its name and
            // description without adding a second channel.
            NotificationChannel channel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("通知栏");
            notificationManager.createNotificationChannel(channel);

            id = PROMO_CHANNEL_ID;
            name = PROMO_CHANNEL_NAME;
            // IMPORTANCE_HIGH lets messages of type "2" appear as heads-up banners, unlike the
            // default-importance channel.
            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("通知栏、横幅");
            notificationManager.createNotificationChannel(channel);

        }
        // buildNotification uses this to fetch the app's launch intent when no customizer supplies
        // one.
        appPackage = this.context.getApplicationInfo().packageName;


        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

    public void clear() {
        cancelAll();
    }

    /**
     * Removes NOTIFY_ID and then every notification this app has posted, including those posted
     * under message ids; before init it does nothing.
     */
    void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
            notificationManager.cancelAll();
        }
    }


    /**
     * Synchronized together with showMessages so two callers don't build and alert at the same
     * time; the alert runs after the notification request and is subject to playAlert's throttle.
     */
    public synchronized void showMessage(PushMessage message) {
        if (quietMode == false) {
            buildNotification(message, false);
        } else {
            buildNotification(message, true);
        }
        playAlert(message);
    }

    /**
     * Only the last message of the list is shown and alerted, so the list must be non-empty; an
     * empty list throws IndexOutOfBoundsException from get(-1).
     */
    public synchronized void showMessages(List<PushMessage> msgs) {
        if (quietMode == false) {
            showMessageList(msgs, false);
        } else {
            showMessageList(msgs, true);
        }
        playAlert(msgs.get(msgs.size() - 1));
    }

    protected void showMessageList(List<PushMessage> msgs, boolean quiet) {
        PushMessage message = msgs.get(msgs.size() - 1);
        buildNotification(message, quiet);
    }


    public static final String CHANNEL_ID = "tuikit";
    public static final String PROMO_CHANNEL_ID = "tuikit1";

    private static final String DEFAULT_CHANNEL_NAME = "普通消息";
    private static final String PROMO_CHANNEL_NAME = "开播通知";


    /**
     * The ticker is the customizer's value when non-null, otherwise the message title. Any
     * exception, such as a null type or a launch intent without an action, is caught and printed,
     * and nothing is posted.
     */
    protected void buildNotification(PushMessage message, boolean quiet) {
        String pushTitle = "";

        try {
            pushTitle = message.getNtitle();
            if (messageCustomizer != null) {
                String ticker = messageCustomizer.getTicker(message);
                if (ticker != null)
                    pushTitle = ticker;
            }

            NotificationCompat.Builder builder;
            // Type "2" messages go to the high-importance channel; every other type goes to the
            // default one.
            if (message.getType().equals("2")) {
                builder = new NotificationCompat.Builder(context, PROMO_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            }
            // setAutoCancel removes the notification when it is tapped; the small icon is the
            // app's own icon.
            builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            builder.setTicker(pushTitle);

            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(appPackage);

            // With PushNotifierHelper's customizer, this becomes an intent to KwNotifyReceiver
            // whose action matches RECEIVER_CLASS.
            if (messageCustomizer != null) {
                Intent launchTemp = messageCustomizer.getLaunchIntent(message);
                if (launchTemp != null) {
                    launchIntent = launchTemp;
                }
            }

            PendingIntent pendingIntent = null;
            // The action decides the PendingIntent kind: an intent aimed at the receiver is
            // delivered as a broadcast, and any other launch intent as an activity start.
            if (launchIntent.getAction().equals(KwNotifyReceiver.RECEIVER_CLASS)) {
                // The request code is the notification id, so that each notification keeps its
                // own extras (with one code for all, FLAG_UPDATE_CURRENT gave every notification
                // the newest message's).
                pendingIntent = PendingIntent.getBroadcast(context, message.getId(),
                        launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent
                        .getActivity(context, message.getId(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);
            postNotification(message, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and text come from the customizer when it returns non-null, otherwise from the
     * message. The notification id is the message id, so a later message with the same id replaces
     * the earlier notification.
     */
    public void postNotification(final PushMessage message, final NotificationCompat.Builder builder) {

        String title = message.getNtitle();
        String text = message.getText();

        if (messageCustomizer != null) {
            String tempTitle = messageCustomizer.getContentTitle(message);
            if (tempTitle != null) {
                title = tempTitle;
            }

            String tempText = messageCustomizer.getContentText(message);
            if (tempText != null) {
                text = tempText;
            }
        }

        // Command 111-111 uses a custom RemoteViews layout holding title, text and picture. It is
        // posted only after the picture decodes to a non-null bitmap, so a failed or null image
        // posts nothing.
        if(message.getCmd().equals("111-111")){

            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_view);
            remoteViews.setTextViewText(R.id.notification_title, title);
            remoteViews.setTextViewText(R.id.notification_text, text);
            // The subscriber runs on the UI thread through UiThreadImmediateExecutorService, so
            // the RemoteViews and builder are updated there.
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(message.getPic()), null).subscribe(
                    new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            if (bitmap != null) {
                                remoteViews.setImageViewBitmap(R.id.notification_small_icon, bitmap);
                                builder.setContent(remoteViews);
                                notificationManager.notify(message.getId(), builder.build());
                                // The badge shows the private chat unread count, cast from long to
                                // int.
                                int msgCount = (int) RoomManager.getPriChatMgr().getUnreadCount();
                                LauncherBadge.updateCount(MainActivity.getCurrentActivity(), notificationManager, message.getId(), msgCount, builder.build());
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
        }else {
            builder.setContentTitle(title);
            builder.setContentText(text);
            // With a picture, posting waits for the decode and uses the bitmap as the large icon;
            // if decoding fails, nothing is posted. Without a picture, the notification is posted
            // at once.
            if (StringUtils.isNotEmpty(message.getPic())) {
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(message.getPic()), null).subscribe(
                        new BaseBitmapDataSubscriber() {
                            @Override
                            protected void onNewResultImpl(Bitmap bitmap) {
                                if (bitmap != null) {
                                    builder.setLargeIcon(bitmap);
                                    notificationManager.notify(message.getId(), builder.build());
                                    int msgCount = (int) RoomManager.getPriChatMgr().getUnreadCount();
                                    LauncherBadge.updateCount(MainActivity.getCurrentActivity(), notificationManager, message.getId(), msgCount, builder.build());
                                }
                            }

                            @Override
                            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            }
                        }, UiThreadImmediateExecutorService.getInstance());
            } else {
                notificationManager.notify(message.getId(), builder.build());
                int msgCount = (int) RoomManager.getPriChatMgr().getUnreadCount();
                LauncherBadge.updateCount(MainActivity.getCurrentActivity(), notificationManager, message.getId(), msgCount, builder.build());
            }
        }
    }

    /**
     * Limits alerts to one per second: calls at 0 ms and 600 ms play once, and a third call at
     * 1200 ms plays again. lastRingTime is set before the silent-mode check, so a call skipped for
     * silent mode still restarts the window.
     */
    public void playAlert(PushMessage message) {

        if (System.currentTimeMillis() - lastRingTime < 1000) {
            return;
        }

        try {
            lastRingTime = System.currentTimeMillis();

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                AppLogger.error(LOG_TAG, "in slient mode now");
                return;
            }

            // 振动一下
            long[] vibrateIva = new long[]{0, 180, 80, 120};
            // The pattern is 0 ms wait, 180 ms on, 80 ms off and 120 ms on; -1 plays it once
            // without repeating.
            vibrator.vibrate(vibrateIva, -1);

            // The ringtone is loaded on the first alert and kept; each alert plays it.
            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, notificationUri);
                // If no ringtone is found, the field stays null and the next alert repeats the
                // lookup; the vibration has already run.
                if (ringtone == null) {
                    AppLogger.debug(LOG_TAG, "cant find ringtone at:" + notificationUri.getPath());
                    return;
                }
            }
            // An already playing ringtone is not restarted, so rapid alerts don't cut the sound
            // short.
            if (!ringtone.isPlaying()) {
                String vendor = Build.MANUFACTURER;
                ringtone.play();

                // 三星机型上3秒后手动停掉铃声
                if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                    // A background thread waits 3000 ms and stops the ringtone only if it is still
                    // playing; its exceptions are swallowed.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying())
                                    ringtone.stop();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A notification message customizer
     */
    public interface MessageCustomizer {
        /**
         * To customize title for ticker text. If this returns null, the message's title is used as ticker text.
         *
         * @param msg message to show
         */
        String getTicker(PushMessage msg);


        /**
         * The content title for notification.
         * If this returns null, message's title will be used.
         *
         * @param msg message to show
         */
        String getContentTitle(PushMessage msg);

        /**
         * The content text for notification.
         * If this returns null, message's text will be used.
         *
         * @param msg message to show
         */
        String getContentText(PushMessage msg);

        /**
         * The intent to launch when user click notification. If this returns null, default launcher activity
         * will be showed
         *
         * @param msg message to show
         */
        Intent getLaunchIntent(PushMessage msg);

        int getNotificationId(PushMessage msg);
    }

    /**
     * A null customizer is allowed: every use checks for null and falls back to the message's own
     * fields and the app launch intent.
     */
    public void setMessageCustomizer(MessageCustomizer msgCustomizer) {
        this.messageCustomizer = msgCustomizer;
    }
}
