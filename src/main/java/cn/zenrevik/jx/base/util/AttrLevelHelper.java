package cn.zenrevik.jx.base.util;

import cn.zenrevik.show.core.manager.RoomManager;

/**
 * Reads the VIP level out of a user's attr bit field and names the rich and singer levels.
 * <p>
 * The attr bits are a table of this client: VIP level 1 is bit 8 (value 256), level 2 bit 9, and
 * so on up to level 8 at bit 15 (value 32768). Bit 1 (value 2) is the pay flag and stays out of
 * the table. When several VIP bits are set, the highest level wins. Each level shows the gift
 * image whose id is the level number, the same image the profile pages load for that level.
 * The level names come from the level configuration that UserInfoManager holds.
 */
public final class AttrLevelHelper {

    /** One row per VIP level: level, attr bit mask, badge image id. */
    private static final long[][] VIP_TABLE = {
            {1, 1L << 8, 1},
            {2, 1L << 9, 2},
            {3, 1L << 10, 3},
            {4, 1L << 11, 4},
            {5, 1L << 12, 5},
            {6, 1L << 13, 6},
            {7, 1L << 14, 7},
            {8, 1L << 15, 8},
    };

    private static final AttrLevelHelper INSTANCE = new AttrLevelHelper();

    private AttrLevelHelper() {
    }

    public static AttrLevelHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The VIP level whose bit is set in attr, the highest one if several are; -1 when the user has
     * none.
     */
    public int getLevel(long attr) {
        for (int i = VIP_TABLE.length - 1; i >= 0; i--) {
            if ((attr & VIP_TABLE[i][1]) != 0) {
                return (int) VIP_TABLE[i][0];
            }
        }
        return -1;
    }

    /** The row of a VIP level in the table, or -1 when the level is not in it. */
    public int indexOf(long vipLevel) {
        for (int i = 0; i < VIP_TABLE.length; i++) {
            if (VIP_TABLE[i][0] == vipLevel) {
                return i;
            }
        }
        return -1;
    }

    /** The badge image id of a VIP level, or 0 when the level is not in the table. */
    public int getAttr(int level) {
        int index = indexOf(level);
        return index < 0 ? 0 : (int) VIP_TABLE[index][2];
    }

    /**
     * The singer level name for a level and a sex as the server sends them; the sex picks the
     * variant of the names that have two. A level that is not a number has no name ("").
     */
    public static String formatSingerLevel(String lvl, String sex) {
        if (!StringUtils.isNumeric(lvl)) {
            return "";
        }
        int action = StringUtils.isNumeric(sex) ? Integer.parseInt(sex) : 0;
        return RoomManager.getUserInfoMgr().getSingerLevelName(Integer.parseInt(lvl), action);
    }

    /** The rich level name for a level as text; "" when it is not a number or has no name. */
    public static String getRichLevelName(String lvl) {
        if (!StringUtils.isNumeric(lvl)) {
            return "";
        }
        return RoomManager.getUserInfoMgr().getRichLevelName(Integer.parseInt(lvl));
    }
}
