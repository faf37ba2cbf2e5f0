package cn.zenrevik.test;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import cn.zenrevik.stub.backend.BackendServer;

/**
 * Starts the backend stand-in on a free loopback port before the first test class runs, so that
 * LiveUrls finds its address in -Dqingtian.backend when it is first loaded.
 */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BackendServer.ensureRunning();
    }
}
