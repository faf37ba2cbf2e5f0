/*
 * Holds one process-wide high port number for the accompaniment code, starting at 49152.
 * allocateNewPort draws a random candidate and switches to it only if it differs from the current
 * port and has never been retired. getPort is what the controllers read before and after
 * inner-record calls. Both methods and getInstance are synchronized.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.ArrayList;
import java.util.List;

public class PortAllocator implements AccompanyDownloader {
    private static PortAllocator instance;
    private final int basePort = 49152;
    private int port = 49152;
    /**
     * Holds retired ports: the old port is added each time the value changes, and later picks are
     * checked against this list.
     */
    private List<Integer> usedPorts = new ArrayList();

    public static synchronized PortAllocator getInstance() {
        if (instance == null) {
            instance = new PortAllocator();
        }
        return instance;
    }

    @Override
    public void release() {
    }

    @Override
    public void init() {
    }

    // Picks a random port from 49152 upwards; keeps the current one if the pick is current or was used before
    public synchronized void allocateNewPort() {
        // Math.random() is in [0, 1), so candidates range from 49152 to 59151; for example, 0.25
        // gives 2500 + 49152 = 51652.
        int newPort = ((int) (Math.random() * 10000.0d)) + 49152;
        // A rejected pick leaves the port unchanged and makes no retry, so a call can end with no
        // new port.
        if (newPort != this.port && !this.usedPorts.contains(Integer.valueOf(newPort))) {
            this.usedPorts.add(Integer.valueOf(this.port));
            this.port = newPort;
        }
    }

    public synchronized int getPort() {
        return this.port;
    }
}
