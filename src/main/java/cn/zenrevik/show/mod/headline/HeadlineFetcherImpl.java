/*
 * Fetches the global headline with an HTTP GET and reports the outcome only through
 * HeadlineEventDispatcher, so results reach listeners as observer events.
 */
package cn.zenrevik.show.mod.headline;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.headline.TheHeadCmdResult;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;

public class HeadlineFetcherImpl implements HeadlineFetcher {

    /**
     * Nothing to release, since no task reference is kept between fetches.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void fetch() {
        String url = LiveUrls.buildGlobalHeadlineUrl();

        NetRequestTask<TheHeadCmdResult> task = new NetRequestTask<TheHeadCmdResult>(url, HttpMethod.GET, TheHeadCmdResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable t) {
                // A network failure is reported as unsuccessful with a null headline.
                HeadlineEventDispatcher.dispatchHeadline(false, null);
            }

            @Override
            public void onSuccess(TheHeadCmdResult result) {
                // A response can arrive yet report isSuccess false; that flag is forwarded as it
                // is.
                HeadlineEventDispatcher.dispatchHeadline(result.isSuccess(), result.theHeadCmd);
            }
        };

        HttpClient.execute(task);
    }
}
