/*
 * Base for objects built from a list of parsed JSON responses; subclasses turn the list into their
 * own state and report through isValid whether it holds usable data.
 */
package cn.zenrevik.show.base.net2;

import java.util.List;

import org.json.JSONObject;

public abstract class ResultHolder {
    //解析后的json对象
    private List<JSONObject> parsedResults;

    /**
     * 设置请求到的结果
     */
    public void setResults(List<JSONObject> results) {
        parsedResults = results;
        handleResults(results);
    }

    /**
     * 处理结果
     */
    protected abstract void handleResults(List<JSONObject> results);

    /**
     * 数据是否有效
     */
    public abstract boolean isValid();
}
