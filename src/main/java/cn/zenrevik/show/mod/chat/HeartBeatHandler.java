/*
 * Reads the body of a heartbeat HTTP response as UTF-8 JSON. Only a body whose text contains
 * giftlist is parsed. Its systm, in seconds and defaulting to the current time, is posted
 * asynchronously to the current room and, converted to milliseconds, to the user manager. Each
 * object in giftlist then becomes a Plume with its cnt and gid, and the list is dispatched
 * whenever giftlist is non-empty.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.event.ObserverManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 心跳接口返回的值处理
 * </pre>
 */
public class HeartBeatHandler extends FetchCallback {

    @Override
    protected void onError() {
        // 不需要特殊处理
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Null, failed or body-less responses are ignored.
        if ((response == null) || !response.isSuccess() ||
                (response.data == null)) {
            return;
        }

        String str = null;
        try {
            str = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }

        AppLogger.error("show", "heart return:"+str);

        // The test runs on the raw text, so giftlist anywhere in the body passes. If it is not a
        // top-level array, getJSONArray below throws after the time updates are already posted,
        // and the catch ends processing.
        if(!str.contains("giftlist")){// 无礼物的时候不需要处理系统时间
            return;
        }
        try {
            ArrayList<Plume> giftList = new ArrayList<Plume>();
            JSONObject result = new JSONObject(str);
            // systm is in seconds: for example 1234 becomes 1234000 ms for setServerTime.
            final long systm = result.optLong("systm", System.currentTimeMillis() / 1000);
            /**
             * 更新直播间系统时间
             */
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomInfo currRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (currRoom != null) {
                        currRoom.setSystm(systm);
                    }
                }
            });
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().setServerTime(systm * 1000L);
                }
            });

            JSONArray gift = result.getJSONArray("giftlist");
            if (gift == null || gift.length() == 0) {
                return;
            }
            for (int i = 0; i < gift.length(); i++) {
                Plume plume = new Plume();
                // Entries that are not objects are skipped without stopping the loop.
                try {
                    JSONObject item = gift.getJSONObject(i);
                    plume.setCnt(item.optString("cnt", ""));
                    plume.setGid(item.optString("gid", ""));
                    giftList.add(plume);
                } catch (Exception e) {

                }
            }
            // A giftlist whose entries all fail still dispatches an empty list.
            ChatEventDispatcher.dispatchPlumes(giftList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
