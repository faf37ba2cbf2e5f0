package cn.zenrevik.show.base.stat;

import android.net.Uri;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.Map;

/**
 * Sends statistics records to the statistics server: one GET of
 * LiveUrls.buildStatisticsUrl(name) with the record's parameters appended, on a worker thread.
 * The reply is not read and failures are not retried.
 */
public final class StatSender {

    private StatSender() {
    }

    public static void send(StatItem item) {
        StringBuilder url = new StringBuilder(LiveUrls.buildStatisticsUrl(item.getName()));
        for (Map.Entry<String, String> param : item.getParams().entrySet()) {
            url.append('&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        final String target = url.toString();
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                new HttpSession().execute(target);
            }
        });
    }
}
