/*
 * Fixed string identifiers for cache categories, passed as the category argument to the cache
 * manager; each constant is a distinct key and carries no behavior.
 */
package cn.zenrevik.base.cache;

public interface CacheCategory {

    /** 曲库管理缓存器类别标识。 */
    public static final String CATEGORY_QUKU = "QUKU_CACHE";

    /**
     * 小图片管理缓存器类别标识。
     */
    public static final String CATEGORY_SMALLPIC = "SMALLPIC_CACHE";

    /** 直播礼物缓存器类别标识 */
    public static final String CATEGORY_GIFT = "GIFT_CACHE";

    /** 直播礼物列表缓存器类别标识 */
    public static final String CATEGORY_GIFT_LIST = "GIFT_LIST_CACHE";

    /** 直播后台管理数据缓存器类别标识 */
    public static final String CATEGORY_SHOW = "SHOW_CACHE";
}
