/*
 * Maps a distribution channel name to its id string. It searches the built-in pair table first and
 * then name|id pairs from the "channels.replenish" asset; an empty or unknown name gives
 * defaultId. reset restores both stored ids to their initial value.
 */
package cn.zenrevik.show.base.config;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.ui.utils.SoundAssets;

public class IdHelper {

    private static String defaultId = "6811000000";
    /**
     * Changed only by its initializer and reset in this class.
     */
    private static String currentId = "6811000000";

    public static void reset(int level) {
        defaultId = "6811000000";
        currentId = "6811000000";
    }

    /**
     * Flat array of pairs, with a name at each even index and its id right after; the lookup steps
     * by two, so entries must stay paired, and on a duplicate name the first wins.
     */
    private static String[] channelTable = new String[]{
            "qingyunlive", "6811000000",//0 qingyunlive
            "aliyun", "6810100001",
            "appchina", "6810100002",
            "azsc", "6810100003",
            "baidu", "6810100004",
            "flyme", "6810100005",
            "jfsc", "6810100006",
            "lenovo", "6810100007",
            "letv", "6810100008",
            "m360", "6810100009",
            "m91", "6810100010",
            "mumayi", "6810100011",
            "oppo", "6810100012",
            "pp", "6810100013",
            "qqopen", "6810100014",
            "samsung", "6810100015",
            "smartisan", "6810100016",
            "sogou", "6810100017",
            "vivo", "6810100018",
            "wandoujia", "6810100019",
            "xiaomi", "6810100020",
            "youyi", "6810100021",
            "huawei", "6810100022",
            "qyhhmmt", "6820001001",
            "zhangchuang", "6820002001",
            "jiaobu", "6820003001",
            "yeyu", "6820004001",
            "yiduan", "6820005001",
            "xiaoding", "6820006001",
            "qiongqing", "6820007001",
            "zhangchuang2", "6820002002",
            "zhongyu1", "6820009001",
            "zhongyu2", "6820009002",
            "sanling", "6821001001",
            "lianzhong", "6822001001",
            "hhmtqtcpd", "6823001001",
            "qingyunlive1", "8501000001"
    };


    /**
     * The name is trimmed before matching, so " vivo " finds "vivo"; null or empty input returns
     * defaultId without reading the asset.
     */
    public static String mapChannel(String chn) {
        if (TextUtils.isEmpty(chn)) {
            return defaultId;
        }

        String channel = chn.trim();

        // 1. 先查询channels中的渠道
        String defaultUid = defaultId;
        boolean foundChannel = false;
        // Catches any indexing error the table could raise, such as a name with no id after it;
        // the search then falls through to the asset.
        try {
            final int len = channelTable.length;
            for (int i = 0; i < len; i += 2) {
                String cur = channelTable[i].trim();
                String uid = channelTable[i + 1].trim();

                if (channel.equals(cur)) {
                    foundChannel = true;
                    defaultUid = uid;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2. 如果没找到，查询补充渠道
        if (!foundChannel) {
            // The asset is read again on every miss. Example: "a|111|b|222" splits into four
            // parts, so "b" returns "222"; a final name without an id is ignored by the bounds
            // check below.
            String filename = "channels.replenish";
            byte[] bs = SoundAssets.readAssetBytes(filename);
            if (bs != null && bs.length > 0) {
                String tmpTable = StringUtils.fromBytes(bs);
                String[] replenishChannels = tmpTable.split("\\|");
                for (int i = 0, len = replenishChannels.length; i < len; i += 2) {
                    String cur = replenishChannels[i].trim();

                    if ((i + 1) >= len) {
                        break;
                    }

                    String uid = replenishChannels[i + 1].trim();
                    if (channel.equals(cur)) {
                        return uid; // 查询出来uid就返回
                    }
                }
            }
        }

        // Either the id found in channelTable or, when neither source matched, defaultId.
        return defaultUid;
    }

    public static String getDefaultId() {
        return defaultId;
    }

    public static String getCurrentId() {
        return currentId;
    }

}
