package cn.zenrevik.show.mod.gift;

import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.HashMap;

/**
 * Reports payment milestones to the statistics.
 */
public class PayManager implements AccompanyDownloader {

    /**
     * Counts a user's first recharge once the refreshed account shows it. The session id is not
     * part of the event.
     */
    public void reportFirstPay(String uid, String sid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        StatReporter.logEventWithParams("first_pay", params, 0);
    }
}
