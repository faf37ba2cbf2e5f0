/*
 * Runs each step of the singer application as an asynchronous HTTP request and reports the outcome
 * to OBSERVER_APPLY_SINGER observers, mostly through ApplySingerNotifier. Query, send-code and
 * check-code put their arguments in the URL, while submit sends them as POST parameters. Only
 * queryApplyInfo changes shared state: it caches the parsed application, or null on any failure,
 * for getApplyInfo to read. Image upload runs as a Runnable on HttpClient, may shrink large files
 * first, and reports straight to observers with the caller's requestId echoed back so replies can
 * be matched to uploads.
 */
package cn.zenrevik.show.mod.applysinger;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.QTUploadImageResult;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.ImageUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.io.File;
import java.util.HashMap;

public class ApplySingerApiImpl implements ApplySingerApi {
    /**
     * Last accepted apply-status result; null until a query succeeds and again after any failed
     * query. Only the request callbacks write it.
     */
    private QTApplyInfo applyInfo;

    @Override
    public void queryApplyInfo(String userId, String sid) {
        HashMap<String, String> params = new HashMap();
        params.put("userid", userId);
        String url = LiveUrls.buildApplyStatusUrl(params);
        // A transport failure and a reply whose isSuccess is false both clear the cache and report
        // (false, null), so observers cannot tell the two apart.
        NetRequestTask<QTApplyInfo> netRequestTask = new NetRequestTask<QTApplyInfo>(url, HttpMethod.GET, QTApplyInfo.class, true) {
            @Override
            public void onFailure(String err, Throwable e) {
                ApplySingerApiImpl.this.applyInfo = null;
                ApplySingerNotifier.notifyApplyInfo(false, null);
            }

            @Override
            public void onSuccess(QTApplyInfo parser) {
                if (parser.isSuccess()) {
                    ApplySingerApiImpl.this.applyInfo = parser;
                    ApplySingerNotifier.notifyApplyInfo(true, parser);
                } else {
                    ApplySingerApiImpl.this.applyInfo = null;
                    ApplySingerNotifier.notifyApplyInfo(false, null);
                }
            }
        };
        // The session id travels as the websid cookie, not as a URL parameter; each NetRequestTask
        // in this class does the same.
        netRequestTask.addCookie("websid", sid);
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void sendVerifyCode(String userId, String sid, String phone) {
        HashMap<String, String> params = new HashMap();
        params.put("userid", userId);
        params.put("phone", phone);
        String url = LiveUrls.buildSendCheckCodeUrl(params);
        NetRequestTask<QTCommonResult> netRequestTask = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
            @Override
            public void onFailure(String err, Throwable e) {
                ApplySingerNotifier.notifySendCheckCode(false);
            }

            @Override
            public void onSuccess(QTCommonResult parser) {
                // Only a success flag reaches observers; the server's message is dropped here,
                // unlike in checkPhoneCode and submitApplyInfo.
                if (parser.isSuccess()) {
                    ApplySingerNotifier.notifySendCheckCode(true);
                } else {
                    ApplySingerNotifier.notifySendCheckCode(false);
                }
            }
        };
        netRequestTask.addCookie("websid", sid);
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void checkPhoneCode(final String userId, String sid, final String phone, String checkCode) {
        HashMap<String, String> params = new HashMap();
        params.put("userid", userId);
        params.put("phone", phone);
        params.put("checkcode", checkCode);
        String url = LiveUrls.buildBindPhoneUrl(params);
        NetRequestTask<QTCommonResult> netRequestTask = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
            @Override
            public void onFailure(String err, Throwable e) {
                // Transport failures carry a fixed message, while a server rejection below
                // forwards getStrMsg instead.
                ApplySingerNotifier.notifyCheckPhoneCode(false, "请求失败，稍后再试");
            }

            @Override
            public void onSuccess(QTCommonResult parser) {
                if (parser.isSuccess()) {
                    // The verified number is stored on the current LoginInfo before observers hear
                    // of success, so they can read it back inside onCheckPhoneCode.
                    RoomManager.getUserInfoMgr().getLoginInfo().setPhone(phone);
                    ApplySingerNotifier.notifyCheckPhoneCode(true, "success");
                } else {
                    ApplySingerNotifier.notifyCheckPhoneCode(false, parser.getStrMsg());
                }
            }
        };
        netRequestTask.addCookie("websid", sid);
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void submitApplyInfo(String userId, String sid, String realname, String idnum, String picUrls) {
        String url = LiveUrls.buildApplyLiveUrl();
        NetRequestTask<QTCommonResult> netRequestTask = new NetRequestTask<QTCommonResult>(url, HttpMethod.POST, QTCommonResult.class, true) {
            @Override
            public void onFailure(String err, Throwable e) {
                ApplySingerNotifier.notifySubmitApply(false, "请求失败，稍后再试");
            }

            @Override
            public void onSuccess(QTCommonResult parser) {
                if (parser.isSuccess()) {
                    ApplySingerNotifier.notifySubmitApply(true, "succ");
                } else {
                    ApplySingerNotifier.notifySubmitApply(false, parser.getStrMsg());
                }
            }
        };
        // The URL has no parameters; the applicant's details go in the POST body, and picUrls is
        // sent as one string under idcardpicurls.
        netRequestTask.addParam("userid", userId);
        netRequestTask.addParam("realname", realname);
        netRequestTask.addParam("idnum", idnum);
        netRequestTask.addParam("idcardpicurls", picUrls);
        netRequestTask.addCookie("websid", sid);
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void uploadImage(final String userId, final String sid, final String filePath, final long requestId) {
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap();
                map.put("userid", userId);
                map.put("type", "4");
                map.put("src", LiveUrls.SOURCE);
                String url = LiveUrls.buildFileUploadUrl(map);
                File file = new File(filePath);
                // A missing file is reported to observers as a failed upload for this requestId.
                if (file.exists()) {
                    // Images larger than 1 MB are compressed before upload
                    String tempFile = file.length() > 1048576 ? ImageUtil.saveCompressedBitmap(BitmapFactory.decodeFile(filePath), 1024) : filePath;
                    // HttpSession.uploadImage returns its result directly rather than through a
                    // callback, which is why this whole body runs inside a Runnable. tempFile is
                    // the compressed copy for, say, a 1,048,577-byte file, but the original path
                    // for one of exactly 1,048,576 bytes.
                    final QTUploadImageResult result = HttpSession.uploadImage(url, tempFile, sid);
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
                        @Override
                        public void call() {
                            // Failure covers a null result, any status other than 1, and status 1
                            // with an empty picture URL; a null result shows no toast, only the
                            // failure callback.
                            if (result == null) {
                                ob.onUploadImage(false, filePath, null, requestId);
                            } else if (result.getStatus() != 1 || TextUtils.isEmpty(result.getPicUrl())) {
                                // Status 2046 shows the server's own description; every other
                                // failed status shows a fixed retry message.
                                if (result.getStatus() == 2046) {
                                    ToastUtils.show(result.getStatusdesc());
                                } else {
                                    ToastUtils.show("上传图片失败，点击重新申请");
                                }
                                ob.onUploadImage(false, filePath, null, requestId);
                            } else {
                                // The original filePath, not the compressed copy, is echoed back
                                // together with the server's picture URL.
                                ob.onUploadImage(true, filePath, result.getPicUrl(), requestId);
                            }
                        }
                    });
                } else {
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
                        @Override
                        public void call() {
                            ob.onUploadImage(false, filePath, null, requestId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both lifecycle hooks are empty because nothing here needs pausing or resuming.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public QTApplyInfo getApplyInfo() {
        return this.applyInfo;
    }
}
