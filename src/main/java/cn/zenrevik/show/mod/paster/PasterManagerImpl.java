/*
 * Keeps a catalogue of pasters grouped under string keys and one current paster, both filled by
 * asynchronous server requests whose outcomes reach listeners through PasterObserverNotifier. The
 * getters return whatever is cached and, when it is missing, start a request, so the first call
 * returns null and callers learn the result from the observer events. savePaster restarts a
 * countdown whose tick uploads the current paster, while removePaster and clear stop it. init must
 * run before savePaster, removePaster or clear, because they use the timer it creates. After each
 * successful catalogue load, font files not yet on disk are downloaded one after another by the
 * inner FontDownloader.
 */
package cn.zenrevik.show.mod.paster;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.QTCurPasterResult;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.base.bean.QTPasterListResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net.DownloadCallback;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class PasterManagerImpl implements PasterManager {
    private static final String LOG_TAG = "cn.zenrevik.show.mod.o.b";

    /**
     * Created in init; each tick uploads currentPaster, so the upload happens after savePaster
     * starts it rather than at once.
     */
    private CountdownTimer countdownTimer;
    /**
     * Null until a catalogue request succeeds, then replaced as a whole by each successful
     * response.
     */
    private Map<String, ArrayList<QTPaster>> pasterMap;
    /**
     * Set by setPaster and requestCurrentPaster to an object taken from pasterMap, so edits made
     * through it also change that catalogue entry; savePaster stores its argument as given.
     */
    private QTPaster currentPaster;
    /**
     * Created lazily by loadFonts and then reused, so its downloading flag carries over between
     * calls.
     */
    private FontDownloader fontDownloader;

    @Override
    public void init() {
        countdownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer countdownTimer) {
                uploadPaster();
            }
        });
    }

    @Override
    public void init2() {
    }

    /**
     * Success replaces pasterMap before calling loadFonts, so loadFonts sees a non-null map and
     * goes to the download branch instead of requesting the list again; any failure leaves the old
     * map in place and reports false with a message.
     */
    private void requestPasterList() {
        String url = LiveUrls.buildChartletListUrl();
        HttpClient.execute(new NetRequestTask<QTPasterListResult>(url, HttpMethod.GET, QTPasterListResult.class, true) {

            @Override
            public void onFailure(String errDescrpt, Throwable e) {
                AppLogger.debug(LOG_TAG, "onRequestFailed() called with: " + "errDescrpt = [" + errDescrpt + "], e = [" + e + "]");
                PasterObserverNotifier.notifyPasterResult(false, errDescrpt);
            }

            @Override
            public void onSuccess(QTPasterListResult result) {
                if (result.isSuccess()) {
                    pasterMap = result.mPasterInfos;
                    PasterObserverNotifier.notifyPasterResult(true, null);
                    loadFonts();
                } else {
                    PasterObserverNotifier.notifyPasterResult(false, result.getStrMsg());
                }
            }
        });
    }

    @Override
    public Map<String, ArrayList<QTPaster>> getPasterGroups() {
        // In-flight requests are not tracked, so every call made while the map is still null
        // starts another list request.
        if (pasterMap == null)
            requestPasterList();
        return pasterMap;
    }

    @Override
    public QTPaster getPaster(String singerUid) {
        // A request is made only while nothing is cached; once currentPaster is set, the cached
        // paster is returned whatever singerUid is passed.
        if (currentPaster == null && singerUid != null) {
            requestCurrentPaster(singerUid);
        }
        return currentPaster;
    }

    private void requestCurrentPaster(final String singerUid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("singeruid", singerUid);
        String url = LiveUrls.buildSingerChartletUrl(params);
        HttpClient.execute(new NetRequestTask<QTCurPasterResult>(url, HttpMethod.GET, QTCurPasterResult.class, true) {
            @Override
            public void onFailure(String errDescrpt, Throwable e) {
                AppLogger.debug("PasterImpl", "onRequestFailed() called with: " + "errDescrpt = [" + errDescrpt + "], e = [" + e + "]");

                // A failure is reported only when no room is open or the singer is the current
                // room's owner; responses for any other singer are dropped without notifying.
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (room != null) {
                    String roomUid = room.getOwnerInfo().getId().toString();
                    if (!singerUid.equals(roomUid)) {
                        return;
                    }
                }
                PasterObserverNotifier.notifyPasterStatus(false);
            }

            @Override
            public void onSuccess(QTCurPasterResult result) {
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (room != null) {
                    String roomUid = room.getOwnerInfo().getId().toString();
                    if (!singerUid.equals(roomUid)) {
                        return;
                    }
                }

                if (result != null && result.isSuccess()) {
                    if (pasterMap != null) {
                        // The server sends only an id, so the matching catalogue object is looked
                        // up and adopted; the first entry with that id in map iteration order
                        // wins.
                        for (ArrayList<QTPaster> stickers : pasterMap.values()) {
                            for (QTPaster paster : stickers) {
                                if (paster.getId() == result.pasterId) {
                                    currentPaster = paster;
                                    currentPaster.setTextContent(result.pasterContent);
                                    if (TextUtils.isEmpty(currentPaster.getTextContent())) {
                                        // When the server gives no text, one of two default
                                        // captions is chosen by whether the current time in
                                        // milliseconds is even or odd.
                                        currentPaster.setTextContent((System.currentTimeMillis() % 2) == 0 ? "小礼物走起来！" : "喜欢主播点关注");
                                    }
                                    // The server sends the position as a percentage of the screen,
                                    // e.g. pasterX 25 on a 1080-pixel-wide screen gives posX 1080
                                    // * 25 / 100 = 270.
                                    currentPaster.setPosX(ScreenUtils.getScreenWidth() * result.pasterX / 100);
                                    currentPaster.setPosY(ScreenUtils.getScreenHeight() * result.pasterY / 100);
                                    PasterObserverNotifier.notifyPasterStatus(true);
                                    return;
                                }
                            }
                        }
                    }
                    // Paster not in the cached list, refresh it
                    requestPasterList();
                    // The status is false even though a refresh has started; currentPaster is
                    // still null, so a later getPaster call requests the singer's paster again
                    // against the refreshed catalogue.
                    PasterObserverNotifier.notifyPasterStatus(false);
                } else {
                    PasterObserverNotifier.notifyPasterStatus(false);
                }
            }
        });

    }

    @Override
    public void savePaster(QTPaster paster) {
        currentPaster = paster;
        // A running countdown is stopped before the new start, so a save made during the wait
        // replaces the pending one.
        if (countdownTimer.isRunning()) {
            countdownTimer.stop();
        }
        countdownTimer.start(3000, 1);
    }

    private void uploadPaster() {
        // The timer can still tick after currentPaster has been set to null, so the upload is
        // skipped then.
        if (currentPaster == null) {
            return;
        }
        String url = LiveUrls.buildSetChartletUrl();
        NetRequestTask<QTCommonResult> request = new NetRequestTask<QTCommonResult>(url, HttpMethod.POST, QTCommonResult.class, true) {
            @Override
            public void onFailure(String errDescrpt, Throwable e) {
                ToastUtils.show("贴纸设置失败");
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                if (result.isSuccess()) {
                    ToastUtils.show("贴纸设置成功");
                } else {
                    ToastUtils.show("贴纸设置失败");
                }

            }
        };
        request.addParam("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
        request.addParam("websid", RoomManager.getUserInfoMgr().getSessionId());
        request.addParam("cid", currentPaster.getId());
        // Content is sent only when non-empty, so the server receives no empty caption.
        if (!TextUtils.isEmpty(currentPaster.getTextContent()))
            request.addParam("content", currentPaster.getTextContent());
        // The pattern "#.00" always prints two decimals but no leading zero, e.g. 25 becomes
        // "25.00" and 0.5 becomes ".50".
        DecimalFormat format = new DecimalFormat("#.00");
        // This reverses the scaling done when loading: posX 270 on a 1080-pixel screen gives 270 *
        // 100f / 1080 = 25.00; the float literal keeps the fractional part.
        request.addParam("pointx", format.format(currentPaster.getPosX() * 100f / ScreenUtils.getScreenWidth()));
        request.addParam("pointy", format.format(currentPaster.getPosY() * 100f / ScreenUtils.getScreenHeight()));
        // The session id goes out both as the websid parameter and as a cookie.
        request.addCookie("websid", RoomManager.getUserInfoMgr().getSessionId());

        HttpClient.execute(request);
    }

    @Override
    public void setPaster(QTPaster paster) {
        // The argument's text and position are copied onto the catalogue entry with the same id,
        // which becomes current; with no catalogue or no match, currentPaster is left unchanged
        // and the list is requested. A null argument clears local state instead.
        if (paster != null) {
            if (pasterMap != null) {
                for (ArrayList<QTPaster> stickers : pasterMap.values()) {
                    for (QTPaster p : stickers) {
                        if (p.getId() == paster.getId()) {
                            currentPaster = p;
                            currentPaster.setTextContent(paster.getTextContent());
                            currentPaster.setPosX(paster.getPosX());
                            currentPaster.setPosY(paster.getPosY());
                            return;
                        }
                    }
                }
                requestPasterList();
            } else {
                requestPasterList();
            }
        } else {
            clear();
        }
    }

    @Override
    public void removePaster() {
        // Local state is cleared and the countdown stopped before the server answers, so a failed
        // cancel request still leaves nothing selected locally.
        currentPaster = null;
        if (countdownTimer.isRunning()) {
            countdownTimer.stop();
        }

        Map<String, String> params = new HashMap<String, String>();
        String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
        RoomManager.getRoomMgr().getCurrentRoomInfo();
        params.put("userid", userId);
        String url = LiveUrls.buildCancelChartletUrl(params);

        final NetRequestTask<QTCommonResult> request = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
            @Override
            public void onFailure(String errDescrpt, Throwable e) {
                ToastUtils.show("贴纸删除失败");
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                if (result.isSuccess()) {
                    ToastUtils.show("贴纸删除成功");
                } else {
                    ToastUtils.show("贴纸删除失败");
                }
            }
        };
        request.addCookie("websid", RoomManager.getUserInfoMgr().getSessionId());
        HttpClient.execute(request);
    }

    @Override
    public void clear() {
        // Only local state is reset; unlike removePaster, nothing is sent to the server.
        currentPaster = null;
        if (countdownTimer.isRunning()) {
            countdownTimer.stop();
        }
    }

    @Override
    public void loadFonts() {
        // Without a catalogue, the list is requested instead, and that request calls loadFonts
        // again on success.
        if (pasterMap == null) {
            requestPasterList();
        } else {
            // The set drops a font name shared by several pasters while keeping first-seen order,
            // so each font is downloaded at most once per call.
            LinkedHashSet<String> fonts = new LinkedHashSet<>();
            for (ArrayList<QTPaster> stickers : pasterMap.values()) {
                for (QTPaster paster : stickers) {
                    String font = paster.getFont();
                    if (StringUtils.isNotEmpty(font)) {
                        String fontPath = FileUtils.getDirPath(39) + font + ".ttf";
                        // A font counts as present only when its final .ttf file exists, so a
                        // leftover .bak from a failed download is retried next time.
                        if (!new File(fontPath).exists()) {
                            fonts.add(font);
                        }
                    }
                }
            }
            if (fonts.size() > 0) {
                ArrayList<String> fontFiles = new ArrayList<>(fonts);
                if (fontDownloader == null)
                    fontDownloader = new FontDownloader();
                fontDownloader.downloadFonts(fontFiles);
            }
        }
    }

    /**
     * Downloads a batch of fonts strictly one at a time, taking names from the front of the list
     * until it is empty.
     */
    private class FontDownloader {
        private boolean downloading = false;
        private String currentFontFile;

        void downloadFonts(final ArrayList<String> fontFiles) {
            // A batch requested while another is running is dropped, not queued; fonts missing
            // from it are picked up by a later loadFonts call.
            if (downloading) {
                AppLogger.debug(LOG_TAG, "downloadFiles() called with: " + "mDownloading = [" + downloading + "]");
                return;
            }

            downloading = true;
            HttpSession session = new HttpSession();

            // The remote file is fetched with a .ttc name but stored under the .ttf name that
            // loadFonts checks for.
            final String url = String.format(LiveUrls.buildGiftBaseUrl() + "/chartlet/font/%s.ttc", fontFiles.get(0));
            currentFontFile = FileUtils.getDirPath(39) + fontFiles.get(0) + ".ttf";
            // The head is removed before the download starts; the caller guarantees the list is
            // non-empty.
            fontFiles.remove(0);

            // Each font is downloaded to a ".bak" file and renamed once complete
            session.downloadAsync(url, currentFontFile + ".bak", new DownloadCallback() {
                @Override
                public void onFinish(HttpSession httpSession, HttpResponse httpResponse) {
                    // Writing to .bak and renaming only on finish keeps a partial download from
                    // passing loadFonts' existence check.
                    File fontFile = new File(currentFontFile + ".bak");
                    fontFile.renameTo(new File(currentFontFile));
                    downloadNext();
                }

                @Override
                public void onFailed(HttpSession httpSession, HttpResponse httpResponse) {
                    // A failed font is skipped so that the rest of the batch still downloads.
                    downloadNext();
                }

                // The same callback instance is reused for every file, and currentFontFile is
                // updated before each start so onFinish renames the file that just completed.
                private void downloadNext() {
                    if (fontFiles.size() > 0) {
                        HttpSession session = new HttpSession();
                        final String url = String.format(LiveUrls.buildGiftBaseUrl() + "/chartlet/font/%s.ttc", fontFiles.get(0));
                        currentFontFile = FileUtils.getDirPath(39) + fontFiles.get(0) + ".ttf";
                        session.downloadAsync(url, currentFontFile + ".bak", this);
                        fontFiles.remove(0);
                    } else {
                        // The flag is cleared and the event fires once, after the last file,
                        // whether or not every download succeeded.
                        downloading = false;
                        PasterObserverNotifier.notifyFontsLoaded();
                    }
                }
            });
        }
    }

}
