/*
 * Relays live-recording events to observers registered under OBSERVER_LIVERECORD. Each method
 * wraps one PlayerCallback call in an ObserverManager callback. Arguments are captured as final
 * locals so the anonymous callback can pass them on. Four methods dispatch through notifyObservers
 * and the rest through syncNotify. The class holds no state, yet only five methods are static, so
 * the others need an instance. Several method names differ from the callback they trigger, so
 * match callers by the callback invoked.
 */
package cn.zenrevik.mod.livecast;

import android.view.SurfaceView;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.live.LiveStatus;

public class LiveRecordNotifier {
    /**
     * Static; passes the status to onLiveStatus via notifyObservers.
     */
    public static void postStatusUpdate(final LiveStatus status) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onLiveStatus(status);
            }
        });
    }

    /**
     * Static; calls onEnd with the auth result and stats, and LivePublishManager uses it for room
     * state results.
     */
    public static void postAuthResult(final boolean result, final LiveStats availably) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onEnd(result, availably);
            }
        });
    }

    /**
     * Static; delivers the message text through onEndFailed.
     */
    public static void postMessage(final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onEndFailed(msg);
            }
        });
    }

    /**
     * Passes the surface, orientation and the two centre pixel values to onJoinAddRemoteView via
     * syncNotify.
     */
    public void showRemoteView(final SurfaceView surfaceView, final int orientation, final int widthCenterInPixel, final int heightCenterInPixel) {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onJoinAddRemoteView(surfaceView, orientation, widthCenterInPixel, heightCenterInPixel);
            }
        });
    }

    /**
     * Triggers onJoinRemoveRemoteView with the edit mode and flag.
     */
    public void updateRemoteView(final boolean editMode, final int flag) {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onJoinRemoveRemoteView(editMode, flag);
            }
        });
    }

    /**
     * Reports the code through onStateChanged.
     */
    public void notifyResolutionChanged(final int code) {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onStateChanged(code);
            }
        });
    }

    /**
     * Delivers the HTTP result to onPublishResult through notifyObservers; it is the only instance
     * method here that uses notifyObservers.
     */
    public void notifyRoomCheckResult(final HttpResultData httpResultData) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onPublishResult(httpResultData);
            }
        });
    }

    /**
     * Static; triggers onResetPreview.
     */
    public static void notifyPrepare() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onResetPreview();
            }
        });
    }

    /**
     * Triggers onStopSuccess.
     */
    public void notifyLiveStopped() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onStopSuccess();
            }
        });
    }

    /**
     * Maps to onNetDisconnect.
     */
    public void notifyNetworkBusy() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onNetDisconnect();
            }
        });
    }

    /**
     * Maps to onNetRecovery.
     */
    public void notifyNetworkResumed() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onNetRecovery();
            }
        });
    }

    /**
     * Maps to onAVEngineStop.
     */
    public void notifyJoinStopped() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onAVEngineStop();
            }
        });
    }

    /**
     * Triggers onStartSuccess.
     */
    public void notifyLiveStarted() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onStartSuccess();
            }
        });
    }

    /**
     * Reports the failure through onRecordingError.
     */
    public void notifyConnectFailed() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onRecordingError();
            }
        });
    }

    /**
     * Static, and despite its name it triggers onStopFailed.
     */
    public static void notifyClear() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onStopFailed();
            }
        });
    }

    /**
     * Triggers onStartFailed.
     */
    public void notifyLiveStartFailed() {
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
            @Override
            public void call() {
                ob.onStartFailed();
            }
        });
    }
}
