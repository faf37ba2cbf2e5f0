/*
 * Implements QTPacketMgr by firing one asynchronous NetRequestTask per call on HttpClient and
 * reporting each outcome through a matching RoomPacketNotifier method. Each request method builds
 * a parameter map, turns it into a URL with LiveUrls, and names the parser class that decodes the
 * response. requestPacketList is the only call that keeps state: it copies the fixed and random
 * product lists into fields exposed by the getters. Calls that carry a websid attach it as a
 * cookie rather than a query parameter.
 */
package cn.zenrevik.show.mod.qtpacket;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.HashMap;

public class QTPacketMgrImpl implements QTPacketMgr {
	private static final String TAG = "QTPacketMgrImpl";

    /**
     * Created lazily on the first successful product load and then reused. Later loads clear and
     * refill the same list, so a reference taken earlier from the getter sees the new contents.
     */
    private ArrayList<QTPacket> fixedPackets;
    private ArrayList<QTPacket> randomPackets;

	@Override
	public ArrayList<QTPacket> getFixedPackets() {
		return fixedPackets;
	}
	@Override
	public ArrayList<QTPacket> getRandomPackets() {
		return randomPackets;
	}

	@Override
	public void requestPacketList(){
		String url = LiveUrls.buildRedPacketListUrl();
		AppLogger.info(TAG, "getPacketProduct --> url: "+ url);

		HttpClient.execute(new NetRequestTask<QTPacketProductParser>(url,HttpMethod.GET, QTPacketProductParser.class, true) {
			@Override
			public void onFailure(String errDescrpt, Throwable err) {
				AppLogger.info(TAG, "onRequestFailed --> errDescrpt: " + errDescrpt);
				RoomPacketNotifier.notifyPacketProducts(false, errDescrpt);
			}

			@Override
			public void onSuccess(QTPacketProductParser result) {
                AppLogger.info(TAG, "onRequestSuccess --> result: " + result);
				// A null result is reported with a generic network error message and leaves the
				// cached lists untouched.
				if (result == null) {
					RoomPacketNotifier.notifyPacketProducts(false, "网络链接失败");
					return;
				}
				if (result.isSuccess()) {
					// The parser creates both lists together whenever the response has a data key,
					// so this check rejects responses without data. The cache keeps its previous
					// contents.
					if (result.fixedPackets == null || result.randomPackets == null) {
						RoomPacketNotifier.notifyPacketProducts(false, "");
						return;
					}

					if (fixedPackets == null) {
						fixedPackets = new ArrayList<>();
					}
					// Clearing before addAll replaces the contents rather than appending: with 3
					// cached and 2 new, the list ends with 2.
					fixedPackets.clear();
					fixedPackets.addAll(result.fixedPackets);

					if (randomPackets == null) {
						randomPackets = new ArrayList<>();
					}
					randomPackets.clear();
					randomPackets.addAll(result.randomPackets);

					RoomPacketNotifier.notifyPacketProducts(true, "");

				} else {
					RoomPacketNotifier.notifyPacketProducts(false, result.getStrMsg());
				}
			}
		});
	}

	@Override
	public void sendPacket(final String websid, String userid,String singeruid,String gid,String delay) {
        AppLogger.info(TAG, "getPacketSend --> websid: "+ websid+" ,userid: "+userid+" ,singeruid: "+ singeruid+" ,gid: "+ gid+" ,delay: "+delay);

        // When the teenager-mode dialog is shown, the send is abandoned before any request, and no
        // packet-sent notification is posted.
        if(LiveDialogs.showParentalControlIfTeenagerMode()) {
            return;
        }
		
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("userid", userid);
		param.put("singeruid", singeruid);
		param.put("gid", gid);
		param.put("delay", delay);

		String url = LiveUrls.buildRedPacketSendUrl(param);
        AppLogger.info(TAG, "getPacketSend --> url: "+ url);

		NetRequestTask<SimpleNetResult> request = new NetRequestTask<SimpleNetResult>(url,HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onFailure(String errDescrpt, Throwable err) {
                AppLogger.info(TAG, "onRequestFailed --> errDescrpt: " + errDescrpt);
                RoomPacketNotifier.notifyPacketSent(false, errDescrpt);
            }

            @Override
            public void onSuccess(SimpleNetResult result) {
                AppLogger.info(TAG, "onRequestSuccess --> result: " + result);
                if (result == null) {
                    RoomPacketNotifier.notifyPacketSent(false, "");
                    return;
                }
                // The success flag and message come straight from the server result, and no parsed
                // payload is needed.
                RoomPacketNotifier.notifyPacketSent(result.isSuccess(), result.getStrMsg());
            }
        };
        // websid travels as a cookie, not in the URL parameters.
        request.addCookie("websid",websid);
		HttpClient.execute(request);
	}

	@Override
	public void getPacketRob(final String websid, String userid,String singeruid,final String rid) {
        AppLogger.info(TAG, "getPacketRob --> websid: "+ websid+" ,userid: "+userid+" ,singeruid: "+ singeruid+" ,rid: "+ rid);
		
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("userid", userid);
		param.put("singeruid", singeruid);
		param.put("rid", rid);

		String url = LiveUrls.buildRedPacketRobUrl(param);
        AppLogger.info(TAG, "getPacketRob --> url: "+ url);

		NetRequestTask<QTPacketRobParser> request = new NetRequestTask<QTPacketRobParser>(url,HttpMethod.GET, QTPacketRobParser.class, true) {
			@Override
			public void onFailure(String errDescrpt, Throwable err) {
				AppLogger.info(TAG, "onRequestFailed --> errDescrpt: "+errDescrpt);
				RoomPacketNotifier.notifyPacketRobbed(false, 0, null, errDescrpt);
			}

			@Override
			public void onSuccess(QTPacketRobParser result) {
				AppLogger.info(TAG, "onRequestSuccess --> result: "+result);
				if (result == null) {
					RoomPacketNotifier.notifyPacketRobbed(false, 0, null, "");
					return;
				}
				// The rob response carries no id, so the packet is stamped with the requested rid.
				// rid must parse as a long, or parseLong throws NumberFormatException inside this
				// callback.
				if(result.packet != null){
					result.packet.setId(Long.parseLong(rid));
				}
				// The server status is forwarded alongside the success flag, the packet and the
				// message.
				RoomPacketNotifier.notifyPacketRobbed(result.isSuccess(), result.getStatus(), result.packet, result.getStrMsg());
			}
		};
		request.addCookie("websid",websid);
		HttpClient.execute(request);
	}

    @Override
    public void getPacketList(String userid, String singeruid) {
        AppLogger.info(TAG, "getPacketList --> userid: "+ userid+" ,singeruid: "+ singeruid);

        HashMap<String, String> param = new HashMap<>();
        // userid is omitted when empty, so the list can be requested without a user. singeruid is
        // always put into the map, even when it is null.
        if(!TextUtils.isEmpty(userid)){
            param.put("userid", userid);
        }
        param.put("singeruid", singeruid);
        String url = LiveUrls.buildRedPacketRoomListUrl(param);
        AppLogger.info(TAG,"getPacketList --> url: "+url);

        // Unlike the other request methods that take a websid, this one attaches no cookie.
        HttpClient.execute(new NetRequestTask<QTPacketListParser>(url,HttpMethod.GET, QTPacketListParser.class, true) {
            @Override
            public void onFailure(String errDescrpt, Throwable err) {
                // A failure here is logged and notified with no packets.
                AppLogger.info(TAG, "onRequestFailed --> errDescrpt: "+errDescrpt);
                RoomPacketNotifier.notifyRoomPacketList(false, null, 0, errDescrpt);
            }

            @Override
            public void onSuccess(QTPacketListParser result) {
				AppLogger.info(TAG, "onRequestSuccess --> result: "+result);
                if (result == null) {
                    // Failure reports pass a null list and a time difference of 0, matching
                    // onFailure.
                    RoomPacketNotifier.notifyRoomPacketList(false, null, 0, "");
                    return;
                }
                RoomPacketNotifier.notifyRoomPacketList(result.isSuccess(), result.packets, result.timeDiff, result.getStrMsg());
            }
        });
    }
	@Override
	public void getPacketHistoryList(final String websid, String userid,final boolean isRefresh, final String pageno, final String pagesize) {
        AppLogger.info(TAG, "getPacketSend --> websid: "+ websid+" ,userid: "+userid+" ,pageno: "+ pageno+" ,pagesize: "+ pagesize);
		
		HashMap<String, String> param = new HashMap<>();
		param.put("userid", userid);
		param.put("pageno", pageno);
		param.put("pagesize", pagesize);


		String url = LiveUrls.buildRedPacketRecordUrl(param);
        AppLogger.info(TAG, "getPacketHistoryList --> url: "+ url);

		NetRequestTask<QTPacketHistoryParser> request = new NetRequestTask<QTPacketHistoryParser>(url,HttpMethod.GET, QTPacketHistoryParser.class, true) {
			@Override
			public void onFailure(String errDescrpt, Throwable err) {
				AppLogger.info(TAG, "onRequestFailed --> errDescrpt: "+errDescrpt);
				// Failure here reports a fixed network error text instead of errDescrpt, which is
				// only logged.
				RoomPacketNotifier.notifyPacketHistory(false, isRefresh, null, "网络链接失败");
			}

			@Override
			public void onSuccess(QTPacketHistoryParser result) {
				AppLogger.info(TAG, "onRequestSuccess --> result: "+result);
				if (result == null) {
					RoomPacketNotifier.notifyPacketHistory(false, isRefresh, null, "");
					return;
				}
                // The request itself does not use isRefresh. The flag is captured by the callback
                // and passed through unchanged, so listeners receive the same value the caller
                // gave.
                RoomPacketNotifier.notifyPacketHistory(result.isSuccess(), isRefresh, result.packets, result.getStrMsg());
			}
		};
		request.addCookie("websid",websid);
		HttpClient.execute(request);
	}

	@Override
	public void getPacketLuckList(final boolean isRefresh,final String websid, String userid,String rid, String pageno,
			String pagesize) {
        AppLogger.info(TAG, "getPacketLuckList --> isRefresh: "+ isRefresh
				+" ,websid: "+ websid+" ,userid: "+userid+" ,rid: "+rid
				+" ,pageno: "+ pageno+" ,pagesize: "+ pagesize);
		// Paging values are sent exactly as the given strings, and neither pageno nor pagesize is
		// checked here.
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("rid", rid);
		param.put("userid", userid);
		param.put("pageno", pageno);
		param.put("pagesize", pagesize);

		String url = LiveUrls.buildRedPacketRobListUrl(param);
        AppLogger.info(TAG, "getPacketLuckList --> url: "+ url);

		NetRequestTask<QTPacketLuckParser> request = new NetRequestTask<QTPacketLuckParser>(url,HttpMethod.GET, QTPacketLuckParser.class, true) {
			@Override
			public void onFailure(String errDescrpt, Throwable err) {
				AppLogger.info(TAG, "onRequestFailed --> errDescrpt: "+errDescrpt);
				RoomPacketNotifier.notifyPacketLuckList(false, isRefresh, null, errDescrpt);
			}

			@Override
			public void onSuccess(QTPacketLuckParser result) {
				AppLogger.info(TAG, "onRequestSuccess --> result: "+result);
				if (result == null) {
					RoomPacketNotifier.notifyPacketLuckList(false, isRefresh, null, "");
					return;
				}
				RoomPacketNotifier.notifyPacketLuckList(result.isSuccess(), isRefresh, result.packets, result.getStrMsg());
			}
		};
		request.addCookie("websid",websid);
		HttpClient.execute(request);
	}
	/**
	 * Both lifecycle hooks required by AccompanyDownloader do nothing in this manager.
	 */
	@Override
    public void onStart() {
	}
	@Override
    public void onStop() {
	}

}
