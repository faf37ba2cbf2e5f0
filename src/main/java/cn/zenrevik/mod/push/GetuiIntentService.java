/*
 * Receives Getui push SDK callbacks. Device tokens are stripped of a vendor prefix and handed to
 * OfflinePushManager. Transparent messages are acknowledged, and their payload is decoded and
 * passed to a new PushParser. Command results are routed by action code to the tag and feedback
 * handlers, while the process id, client id, online state and notification callbacks only log. The
 * parser field is the only state kept between callbacks.
 */
package cn.zenrevik.mod.push;

import android.content.Context;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.im.OfflinePushManager;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLogger.debug(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Holds the parser of the most recent transparent message; onReceiveMessageData replaces it
     * with a fresh one on every call.
     */
    PushParser parser = null;

    /**
     * At most one of five vendor prefixes is removed, so HW_abc123 becomes abc123, and a token
     * with none of them is stored unchanged. deviceToken must not be null, because startsWith is
     * called on it directly.
     */
    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        AppLogger.debug(TAG, "onReceiveDeviceToken() called with: " +
                "context " +
                " s = [" + deviceToken + "]");
        if (deviceToken.startsWith("HW_")) {
            deviceToken  = deviceToken.substring("HW_".length());
        } else if (deviceToken.startsWith("OP_")) {
            deviceToken = deviceToken.substring("OP_".length());
        } else if (deviceToken.startsWith("VV_")) {
            deviceToken = deviceToken.substring("VV_".length());
        } else if (deviceToken.startsWith("MZ_")) {
            deviceToken = deviceToken.substring("MZ_".length());
        } else if (deviceToken.startsWith("XM_")) {
            deviceToken = deviceToken.substring("XM_".length());
        }
        // The token is set before submitPushToken so that the submission uses it.
        OfflinePushManager.getInstance().setPushToken(deviceToken);
        OfflinePushManager.getInstance().submitPushToken();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        parser = new PushParser();

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        AppLogger.debug(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        AppLogger.debug(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkgName
                + "\ncid = " + cid);

        // A null payload is only logged. The feedback above has already been sent, so the message
        // is acknowledged without being parsed.
        if (payload == null) {
            AppLogger.error(TAG, "receiver payload = null");
        } else {
            // The bytes are turned into text with StringUtils.fromBytes and handed to
            // parseResult2, which parses the JSON and either notifies observers or shows a
            // notification.
            String data = StringUtils.fromBytes(payload);
            AppLogger.debug(TAG, "receiver payload = " + data);
            parser.parseResult2(data);
        }
    }


    /**
     * The client id is only logged, at error level; it is not stored or forwarded here.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        AppLogger.error(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.debug(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppLogger.debug(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The cast in each branch relies on the action code matching the message type; any other
        // action is only logged above.
        int action = cmdMessage.getAction();

        // 10009: 设置标签回执, 10006: 第三方回执
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * 推送通知到达的回调方法.
     *
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        AppLogger.debug(TAG, "onNotificationMessageArrived() called with: " +
                " gtNotificationMessage = [" + gtNotificationMessage + "]");
    }

    /**
     * 是否用户点击通知的回调方法.
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        AppLogger.debug(TAG, "onNotificationMessageClicked() called with: " +
                " gtNotificationMessage = [" + gtNotificationMessage + "]");
    }

    /**
     * Maps the numeric result code to a readable text and only logs it. The code must be numeric
     * text, since Integer.parseInt throws on null or anything else, and an unlisted code such as
     * 20007 keeps the default unknown-error text.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.parseInt(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        AppLogger.debug(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
    }
}
