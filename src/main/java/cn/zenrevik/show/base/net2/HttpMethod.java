package cn.zenrevik.show.base.net2;

/**
 * The request method of a NetRequestTask. POST sends the parameters as the body; GET requests the
 * url as given.
 */
public enum HttpMethod {
    GET,
    POST
}
