package cn.zenrevik.show.core.data;

/**
 * A request for a list of singers, as taken by the SingerUtils helpers. None of them reads a
 * value from it, so it carries none.
 */
public class SingerRequest {
}
