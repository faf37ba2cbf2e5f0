package cn.zenrevik.show.mod.mission;

import java.util.HashMap;
import java.util.Map;

/**
 * Administrative division codes (GB/T 2260) of the major cities: the four municipalities, the
 * provincial capitals, the sub-provincial cities and the two special administrative regions.
 * Names are given without the trailing 省 or 市, as AppInfo.setCityName passes them.
 */
public final class CityCodeMapper {
    private static final Map<String, String> codes = new HashMap<String, String>();

    static {
        codes.put("北京", "110000");
        codes.put("天津", "120000");
        codes.put("上海", "310000");
        codes.put("重庆", "500000");
        codes.put("石家庄", "130100");
        codes.put("太原", "140100");
        codes.put("呼和浩特", "150100");
        codes.put("沈阳", "210100");
        codes.put("大连", "210200");
        codes.put("长春", "220100");
        codes.put("哈尔滨", "230100");
        codes.put("南京", "320100");
        codes.put("杭州", "330100");
        codes.put("宁波", "330200");
        codes.put("合肥", "340100");
        codes.put("福州", "350100");
        codes.put("厦门", "350200");
        codes.put("南昌", "360100");
        codes.put("济南", "370100");
        codes.put("青岛", "370200");
        codes.put("郑州", "410100");
        codes.put("武汉", "420100");
        codes.put("长沙", "430100");
        codes.put("广州", "440100");
        codes.put("深圳", "440300");
        codes.put("南宁", "450100");
        codes.put("海口", "460100");
        codes.put("成都", "510100");
        codes.put("贵阳", "520100");
        codes.put("昆明", "530100");
        codes.put("拉萨", "540100");
        codes.put("西安", "610100");
        codes.put("兰州", "620100");
        codes.put("西宁", "630100");
        codes.put("银川", "640100");
        codes.put("乌鲁木齐", "650100");
        codes.put("香港", "810000");
        codes.put("澳门", "820000");
    }

    private CityCodeMapper() {
    }

    /**
     * The code of the named city, or null for a city not in the table.
     */
    public static String getCityCode(String cityName) {
        return cityName == null ? null : codes.get(cityName.trim());
    }
}
