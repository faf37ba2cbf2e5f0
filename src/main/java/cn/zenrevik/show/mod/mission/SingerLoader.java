/*
 * Holds a list of singers for subclasses to fill, and exposes the live list, not a copy.
 */
package cn.zenrevik.show.mod.mission;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

public class SingerLoader extends JsonRetryLoader {
    
    protected ArrayList<Singer> singers = new ArrayList<Singer>();
    
    public ArrayList<Singer> getSingers() {
        return singers;
    }
    
    public static String decodeUtf8(String input) {
        // Returns null for null input or when decoding throws.
        if (input != null) {
            try {
                return StringUtils.decode(input, "UTF-8");
            } catch (Exception e) {
            }
        }
        return null;
    }
}
