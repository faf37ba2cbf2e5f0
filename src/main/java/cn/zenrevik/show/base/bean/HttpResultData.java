package cn.zenrevik.show.base.bean;

/**
 * Outcome of a request as handed to observers: a result code (1 for success, a server status or
 * a local error code otherwise), a message to show, and the data on success.
 */
public class HttpResultData<T> {
    public int code;
    public String msg;
    public T data;
}
