package cn.zenrevik.show.base.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a host name to one address, for HttpSession's second connection attempt with the
 * address in place of the name. Successful lookups are remembered for TTL_MS.
 */
public final class UrlResolver {
    static final long TTL_MS = 10L * 60 * 1000;

    private static final UrlResolver instance = new UrlResolver();

    private final Map<String, ResolvedHost> resolved = new HashMap<String, ResolvedHost>();

    public static final class ResolvedHost {
        public final String host;
        /**
         * The textual IP address.
         */
        public final String address;
        public final long time;

        ResolvedHost(String host, String address, long time) {
            this.host = host;
            this.address = address;
            this.time = time;
        }
    }

    private UrlResolver() {
    }

    public static UrlResolver getInstance() {
        return instance;
    }

    /**
     * Blocking DNS lookup. Returns null when the host cannot be resolved.
     */
    public ResolvedHost resolve(String host) {
        if (host == null || host.length() == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        synchronized (resolved) {
            ResolvedHost cached = resolved.get(host);
            if (cached != null && now - cached.time < TTL_MS) {
                return cached;
            }
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            ResolvedHost result = new ResolvedHost(host, address.getHostAddress(), now);
            synchronized (resolved) {
                resolved.put(host, result);
            }
            return result;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
