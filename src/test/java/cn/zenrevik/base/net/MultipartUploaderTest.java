/*
 * Runs a local HTTP server that records each request body and answers "ok", posts through the
 * shared MultipartUploader, and checks the multipart body the server received. upload waits on the
 * listener's reply before it reads the body, and count finds how often a header text occurs in it.
 */
package cn.zenrevik.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.test.Idle;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * uploadFiles posts the form fields and the files as one multipart body and reports the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartUploaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Written on the server's or the uploader's thread and read on the test thread, hence
     * volatile.
     */
    private volatile String body;
    private volatile String reply;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, "/UploadStream" included.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(out);
            }
            // The test files hold plain ASCII text, so decoding the body as UTF-8 lets their
            // contents be found by string search.
            body = out.toString(StandardCharsets.UTF_8);
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String upload(Map<String, String> formData, Map<String, String> files) {
        MultipartUploader.getInstance().uploadFiles(formData, files,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/UploadStream", new MultipartUploader.UploadListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        reply = result;
                    }

                    @Override
                    public void onFailure(String result) {
                        reply = "failure";
                    }
                });
        // onFailure also sets reply, so the 10 s wait ends on failure as well as on success.
        assertTrue(Idle.until(() -> reply != null, 10000));
        // body is stored before the server sends its response, so it is already set once the reply
        // has arrived.
        return body;
    }

    private String file(String name, String content) throws IOException {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /**
     * The limit -1 keeps trailing empty pieces and Pattern.quote makes quotes and dots literal;
     * for example "xA" split on "A" gives ["x", ""], a count of 1, whereas without -1 it would
     * give 0.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Two files are each sent once, each after its own header. */
    @Test
    public void twoFilesAreEachSentOnceAfterTheirOwnHeader() throws IOException {
        // LinkedHashMap keeps insertion order, which the check that b.mp4 follows a.mp4's content
        // depends on.
        Map<String, String> files = new LinkedHashMap<>();
        files.put("file1", file("a.mp4", "AAA"));
        files.put("file2", file("b.mp4", "BBB"));
        String sent = upload(null, files);
        assertEquals(1, count(sent, "filename=\"a.mp4\""));
        assertEquals(1, count(sent, "filename=\"b.mp4\""));
        // b.mp4's header comes after a.mp4's content, so each file follows its own header rather
        // than all headers being sent first.
        assertTrue(sent.indexOf("filename=\"b.mp4\"") > sent.indexOf("AAA"));
    }

    /** Form fields are sent when there is no file to upload. */
    @Test
    public void formFieldsAreSentWithoutFiles() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("title", "Evening");
        String sent = upload(form, null);
        assertTrue(sent.contains("name=\"title\""));
        assertTrue(sent.contains("Evening"));
    }
}
