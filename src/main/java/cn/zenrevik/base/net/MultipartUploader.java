/*
 * Uploads local files to a URL as multipart/form-data POST requests through a single shared
 * instance. Each public method runs its whole request inside a Runnable given to
 * HttpClient.execute. It opens the connection with HttpConnector and HttpSession's proxy, writes
 * part headers and file bytes, reads the response with HttpSession.readStream, and reports
 * onSuccess or onFailure through ObserverManager.asyncRun. The three methods differ in how the
 * body is built: a generated header for one file, caller-supplied header text, or text fields plus
 * several files with progress.
 */
package cn.zenrevik.base.net;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.event.ObserverManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class MultipartUploader {

    private static final String FORM_PREFIX  = "";
    private static final String FORM_SUFFIX  = "";
    private static final String BOUNDARY_PREFIX = "--";
    /**
     * Sent as the Charset request property and as the charset of each text field part in
     * uploadFiles.
     */
    private static final String CHARSET = "utf-8";

    /**
     * Created eagerly with the class; the private constructor keeps getInstance the only way to
     * reach it.
     */
    private static MultipartUploader instance = new MultipartUploader();

    private MultipartUploader() {

    }

    public static MultipartUploader getInstance() {
        return instance;
    }

    /**
     * Callback for upload results: onSuccess and onFailure are posted through
     * ObserverManager.asyncRun, while onProgress, called only by uploadFiles, runs directly on the
     * upload thread.
     */
    public static interface UploadListener {

        void onProgress(int progress);

        void onSuccess(String result);

        void onFailure(String result);
    }

    /**
     * Sends one file as a form part named formKey, with the file's own name as filename;
     * exceptions inside the request surface only as onFailure(null), not to the caller.
     */
    public void uploadFile(final String formKey, final String filePath, final String url, final UploadListener uploadListener) {

        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                // If openConnection returned null after its retries, the first setter below throws
                // NullPointerException, which the catch reports as onFailure(null).
                HttpURLConnection conn = HttpConnector.openConnection(url, 0, HttpSession.getProxy());
                String BOUNDARY = "---------------------------251811773417148";
                FileInputStream in = null;

                try {
                    // Output must be enabled before getOutputStream and the method set before
                    // connect; connect runs before the file is opened, so a missing file fails
                    // after the connection is already made.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", CHARSET);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    conn.setRequestMethod("POST");
                    conn.connect();

                    File file = new File(filePath);
                    in = new FileInputStream(file);
                    String formHeadInfo = "Content-Disposition: form-data; name=\"" + formKey + "\"; filename=\"" + file.getName() + "\"";

                    OutputStream out = conn.getOutputStream();
                    // Part head: the Content-Disposition line, an octet-stream Content-Type and a
                    // blank line, after which the raw file bytes follow unchanged.
                    out.write(StringUtils.toBytes("" + formHeadInfo + "\r\n" + "Content-Type: application/octet-stream\r\n\r\n"));
                    byte[] bytes = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1; an empty file writes no
                    // bytes.
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }

                    out.write(("" + "").getBytes());
                    out.flush();
                    // Output is closed before the status is read, so the body is complete when the
                    // response is requested.
                    out.close();
                    in.close();

                    // 读取URL的响应
                    final int code = conn.getResponseCode();
                    // For error statuses (400 and above) HttpURLConnection.getInputStream throws,
                    // so such responses reach the catch and report onFailure(null) instead of the
                    // body.
                    InputStream inputStream = conn.getInputStream();
                    final String result = HttpSession.readStream(inputStream);
                    inputStream.close();

                    // Only status 200 counts as success; another non-error status such as 201
                    // passes the body to onFailure.
                    if (code == 200) {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onSuccess(result);
                                }
                            });
                        }
                    } else {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onFailure(result);
                                }
                            });
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    if (uploadListener != null) {
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                uploadListener.onFailure(null);
                            }
                        });
                    }

                } finally {
                    // Closes the file again if an exception skipped the close above; closeFile
                    // swallows any error.
                    closeFile(in);
                }
            }
        });
    }

    /**
     * Unlike uploadFile, writes formName verbatim as the only header text before the file bytes,
     * so the caller must supply the whole part head, including its line breaks.
     */
    public void uploadFileWithContent(final String formName, final String filePath, final String url,
                                      final UploadListener uploadListener) {

        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = HttpConnector.openConnection(url, 0, HttpSession.getProxy());
                String BOUNDARY = "---------------------------251811773417148";
                FileInputStream in = null;

                try {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", CHARSET);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    conn.setRequestMethod("POST");
                    conn.connect();

                    File file = new File(filePath);
                    in = new FileInputStream(file);

                    String formHeadInfo = formName;

                    OutputStream out = conn.getOutputStream();
                    // StringUtils.toBytes turns the caller's header text into bytes, and nothing
                    // is added around it.
                    out.write(StringUtils.toBytes(formHeadInfo));

                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }

                    out.flush();
                    out.close();
                    in.close();

                    // 读取URL的响应
                    final int code = conn.getResponseCode();
                    InputStream inputStream = conn.getInputStream();
                    final String result = HttpSession.readStream(inputStream);
                    inputStream.close();

                    // Same result handling as uploadFile: only 200 is success, and the body goes
                    // to onFailure otherwise.
                    if (code == 200) {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onSuccess(result);
                                }
                            });
                        }
                    } else {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onFailure(result);
                                }
                            });
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    if (uploadListener != null) {
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                uploadListener.onFailure(null);
                            }
                        });
                    }

                } finally {
                    closeFile(in);
                }
            }
        });
    }

    /**
     * Sends text fields from formData followed by each file in files, keyed by form name with the
     * file path as value; either map may be null, and the maps' iteration order decides part
     * order.
     */
    public void uploadFiles(final Map<String, String> formData, final Map<String, String> files, final String url, final UploadListener uploadListener) {

        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = HttpConnector.openConnection(url, 0, HttpSession.getProxy());
                String BOUNDARY = "---------------------------251811773417148";
                FileInputStream in = null;

                try {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", CHARSET);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    conn.setRequestMethod("POST");
                    conn.connect();

                    // Text parts are collected here first and are not written until the first
                    // file's header is, or at the end if there are no files.
                    StringBuilder formHeadInfo = new StringBuilder();
                    if (formData != null) {
                        for (Map.Entry<String, String> data : formData.entrySet()) {
                            // Each field part: boundary prefix line, Content-Disposition with the
                            // key, a text/plain Content-Type with CHARSET, 8bit transfer encoding,
                            // a blank line, then the value and a line break.
                            formHeadInfo.append(BOUNDARY_PREFIX);
                            formHeadInfo.append("");
                            formHeadInfo.append("\r\n");
                            formHeadInfo.append("Content-Disposition: form-data; name=\"" + data.getKey() + "\"\r\n");
                            formHeadInfo.append("Content-Type: text/plain; charset=" + CHARSET + "\r\n");
                            formHeadInfo.append("Content-Transfer-Encoding: 8bit\r\n");
                            formHeadInfo.append("\r\n");
                            formHeadInfo.append(data.getValue());
                            formHeadInfo.append("\r\n");
                        }
                    }

                    OutputStream out = conn.getOutputStream();
                    if (files != null) {
                        // The file count divides each file's progress; see the progress
                        // computation below.
                        int fileCnt = files.size();
                        for (Map.Entry<String, String> filenode : files.entrySet()) {
                            final File file = new File(filenode.getValue());
                            // Length is read before streaming and used as the divisor for this
                            // file's progress.
                            long fileSize = file.length();
                            in = new FileInputStream(file);

                            String key = filenode.getKey();
                            formHeadInfo.append(BOUNDARY_PREFIX);
                            formHeadInfo.append("");
                            formHeadInfo.append("\r\n");
                            formHeadInfo.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"");
                            formHeadInfo.append("\r\n");
                            formHeadInfo.append("Content-Type: application/octet-stream");
                            formHeadInfo.append("\r\n");
                            formHeadInfo.append("\r\n");

                            // Writes the pending field parts together with this file's head, then
                            // clears the builder so they are sent only once.
                            out.write(StringUtils.toBytes(formHeadInfo.toString()));
                            formHeadInfo.setLength(0);
                            byte[] bytes = new byte[1024];
                            int len;
                            // Reset per file, so progress restarts for each file rather than
                            // adding up across files.
                            long accum = 0;
                            while ((len = in.read(bytes)) != -1) {
                                accum += len;
                                out.write(bytes, 0, len);

                                // Percent of this file scaled by the file count, e.g. a 2048-byte
                                // file among 2 files gives 1024*100/2048/2 = 25 after the first
                                // chunk and 50 at its end.
                                final int progress = (int)(accum * 100 / fileSize / fileCnt);
                                if (uploadListener != null) {
                                    // Called directly on the upload thread after every 1024-byte
                                    // chunk, so equal values can repeat.
                                    uploadListener.onProgress(progress);
                                }
                            }

                            out.write(StringUtils.toBytes(""));

                            // Closes each file as soon as its bytes are sent; in keeps only the
                            // latest stream for the finally block.
                            in.close();
                        }
                    }
                    // Writes whatever the builder still holds, which is the field parts when no
                    // file was sent and nothing otherwise.
                    out.write(StringUtils.toBytes(formHeadInfo.toString()));

                    out.flush();
                    out.close();

                    final int code = conn.getResponseCode();
                    InputStream inputStream = conn.getInputStream();
                    final String result = HttpSession.readStream(inputStream);
                    inputStream.close();
                    if (code == 200) {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onSuccess(result);
                                }
                            });
                        }
                    } else {
                        if (uploadListener != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    uploadListener.onFailure(result);
                                }
                            });
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    if (uploadListener != null) {
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                uploadListener.onFailure(null);
                            }
                        });
                    }

                } finally {
                    // Closes the stream of the file being sent if an exception interrupted the
                    // loop.
                    closeFile(in);
                }
            }
        });
    }

    /**
     * Closes a possibly null stream and ignores close failures, so calling it on an already closed
     * stream does no harm.
     */
    private static void closeFile(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }
}
