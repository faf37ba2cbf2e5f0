package cn.zenrevik.show.base.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics record: an event name and its parameters, in the order they were put.
 */
public class StatItem {
    private final String name;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public StatItem(String name) {
        this.name = name;
    }

    /**
     * Sets a parameter to the text of value; a later put with the same key replaces it.
     */
    public StatItem put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return name + params;
    }
}
