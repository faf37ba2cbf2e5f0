/*
 * Lazily created singleton that owns one PushNotifier for the app. init stores the Context,
 * creates and initialises the notifier, and then registers a customizer whose only non-null answer
 * is the tap intent: a broadcast to KwNotifyReceiver carrying the push message as extras. Before
 * init runs, getNotifier returns null.
 */
package cn.zenrevik.ui.push;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.show.base.bean.PushMessage;

public class PushNotifierHelper {

    private static final String LOG_TAG = "KwNotifierHelper";
    private static PushNotifierHelper instance;

    private PushNotifier notifier = null;

    private Context context = null;


    private PushNotifierHelper() {

    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized static PushNotifierHelper getInstance() {
        if (instance == null)
            instance = new PushNotifierHelper();
        return instance;
    }


    /**
     * The notifier must exist before registerCustomizer, which calls getNotifier().
     */
    public void init(Context context) {
        this.context = context;
        initNotifier();
        registerCustomizer();
    }

    void initNotifier() {
        notifier = createNotifier();
        notifier.init(context);
    }

    /**
     * Subclasses can override this to supply another PushNotifier.
     */
    protected PushNotifier createNotifier() {
        return new PushNotifier();
    }

    public PushNotifier getNotifier() {
        return notifier;
    }


    protected void registerCustomizer() {
        getNotifier().setMessageCustomizer(new PushNotifier.MessageCustomizer() {
            public String getTicker(PushMessage msg) {
                return null;
            }

            public String getContentTitle(PushMessage msg) {
                return null;
            }

            public String getContentText(PushMessage msg) {
                return null;
            }

            public int getNotificationId(PushMessage msg) {
                return 0;
            }

            public Intent getLaunchIntent(PushMessage msg) {
                Intent intent = new Intent(context, KwNotifyReceiver.class);
                // PushNotifier compares this action with RECEIVER_CLASS and, when they match,
                // sends the tap as a broadcast rather than an activity start.
                intent.setAction(KwNotifyReceiver.RECEIVER_CLASS);
                intent.putExtras(NotifyIntents.buildPushBundle(msg));
                return intent;
            }
        });
    }
}
