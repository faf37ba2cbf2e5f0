/*
 * Static helpers that broadcast to observers registered under OBSERVER_MAIN as a
 * MainStartCallback. Each one wraps its arguments, made final for the anonymous class, in an
 * ObserverCallback. That callback's call() forwards them to the matching method on ob, which the
 * callback type provides.
 */
package cn.zenrevik.show.mod.mission;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.callback.MainStartCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public class  MainNotifier{
	public static void notifyPayBackRedDot( final  boolean show ) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_MAIN, new ObserverManager.ObserverCallback<MainStartCallback>() {
            @Override
            public void call() {
            	ob.onPayBackRedDot( show );
            }
		});
	}
	
	public static void notifyStartData( final HttpResultData<MainStartDataBean> data ) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_MAIN, new ObserverManager.ObserverCallback<MainStartCallback>() {
            @Override
            public void call() {
            	ob.onMainStartResult( data );
            }
		});
	}
	
	/**
	 * Passes the enter flag, page position and source tag through unchanged.
	 */
	public static void notifySubPageChanged( final boolean isEnter, final int position, final String fromTag ) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_MAIN, new ObserverManager.ObserverCallback<MainStartCallback>() {
            @Override
            public void call() {
            	ob.onSubPageChanged(isEnter, position, fromTag);
            }
		});
	}
	
}
