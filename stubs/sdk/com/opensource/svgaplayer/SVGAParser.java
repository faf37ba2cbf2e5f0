/* Stand-in for the SVGA player (not served): only the members this app calls; it parses no real SVGA animation and draws nothing. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches through the FileDownloader the app sets (without one, nothing is fetched) and reports on the
 * main thread. The only content it can read is a zip holding a JSON "movie.spec" whose movie.viewBox
 * gives width and height; anything else (a real binary SVGA included) is reported as a parse error.
 */
public class SVGAParser {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileDownloader fileDownloader;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface FileDownloader {
        Function0<Unit> resume(URL url, Function1<? super InputStream, Unit> complete, Function1<? super Exception, Unit> failure);
    }

    public SVGAParser(Context context) {
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    /** Returns a function that cancels the fetch. */
    public Function0<Unit> decodeFromURL(URL url, final ParseCompletion callback) {
        if (fileDownloader == null) {
            mainHandler.post(callback::onError);
            return () -> Unit.INSTANCE;
        }
        return fileDownloader.resume(url, stream -> {
            final SVGAVideoEntity entity = read(stream);
            mainHandler.post(() -> {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
            return Unit.INSTANCE;
        }, error -> {
            mainHandler.post(callback::onError);
            return Unit.INSTANCE;
        });
    }

    private static SVGAVideoEntity read(InputStream stream) {
        try {
            ZipInputStream zip = new ZipInputStream(stream);
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("movie.spec".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject viewBox = new JSONObject(out.toString("UTF-8")).getJSONObject("movie").getJSONObject("viewBox");
                    return new SVGAVideoEntity(new SVGARect(viewBox.getDouble("width"), viewBox.getDouble("height")));
                }
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return null;
    }
}
