package cn.zenrevik.show.core.intercept;

/**
 * Holds the one CloseInterceptor of the process. Setting a new one replaces the previous one, and
 * setting null removes it.
 */
public final class CloseInterceptorManager {

    private static CloseInterceptor interceptor;

    private CloseInterceptorManager() {
    }

    public static void setInterceptor(CloseInterceptor closeInterceptor) {
        interceptor = closeInterceptor;
    }

    /**
     * Null while none is set.
     */
    public static CloseInterceptor getInterceptor() {
        return interceptor;
    }
}
