/*
 * Fetches the current room song list on the calling thread and reports back through a
 * ResultCallback via ObserverManager.asyncRun. Loss of network before or after the request, and a
 * body that cannot be parsed, are all reported as code -1101 with no data. Otherwise the server's
 * status and statusdesc become code and msg. Data is filled only when status is 1, after the
 * singer and song names are decoded.
 */
package cn.zenrevik.mod.net.cursong;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.mod.net.ResultCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.base.bean.CurSongBean;
import cn.zenrevik.show.base.bean.CurSongListBean;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;

import com.alibaba.fastjson.JSON;

public class CurSongListTask implements Runnable{

	//回调
	private ResultCallback callback;

	public CurSongListTask(ResultCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if(!NetworkStateUtil.isAvailable()){
		    //无网络
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    if(callback != null){
                        HttpResultData<CurSongListBean> result = new HttpResultData<CurSongListBean>();
                        result.code = -1101;
                        callback.onResult(result);
                    }
                }
            });
			return;
		}

        String curSongListUrl = LiveUrls.buildRoomSongsUrl();
        HttpSession session = new HttpSession();
        HttpResponse httpResponse = session.execute(curSongListUrl);
        // Stays null unless the response succeeded with content; a null body then fails parsing
        // and is reported as -1101.
        String responseJson = null;
        if(httpResponse != null && httpResponse.isSuccess() && httpResponse.getContent() != null){
            responseJson = httpResponse.getContent();
        }

        // Checked again so that a connection lost during the request is reported as no network
        // rather than as a parse failure.
        if(!NetworkStateUtil.isAvailable()){
            //无网络
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    if(callback != null){
                        HttpResultData<CurSongListBean> result = new HttpResultData<CurSongListBean>();
                        result.code = -1101;
                        callback.onResult(result);
                    }
                }
            });
            return;
        }

        if(callback != null){
            CurSongListBean bean = null;
            try {
                // Any parse exception is swallowed and leaves bean null, which falls into the
                // -1101 branch.
                bean = JSON.parseObject(responseJson, CurSongListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(bean == null){
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        //解析失败
                        if(callback != null){
                            HttpResultData<CurSongListBean> result = new HttpResultData<CurSongListBean>();
                            result.code = -1101;
                            callback.onResult(result);
                        }
                    }
                });

                return;
            }
            final HttpResultData<CurSongListBean> httpResultData = new HttpResultData<CurSongListBean>();
            // Code and msg are copied for every status, so callers read the server's failure
            // reason from them; data is assigned only for status 1.
            httpResultData.code = bean.status;
            httpResultData.msg = bean.statusdesc;

            if(1 == bean.status){
                if(CollectionUtils.isNotEmpty(bean.roomlist)){
                    for (CurSongBean curSongBean : bean.roomlist) {
                        // Decoded in place on the parsed beans before delivery, so the callback
                        // receives the decoded names.
                        curSongBean.singer = StringUtils.decode(curSongBean.singer);
                        curSongBean.song = StringUtils.decode(curSongBean.song);
                    }
                }
                httpResultData.data = bean;
            }

            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    //解析成功
                    if(callback != null){
                        callback.onResult(httpResultData);
                    }
                }
            });
        }
	}

}
