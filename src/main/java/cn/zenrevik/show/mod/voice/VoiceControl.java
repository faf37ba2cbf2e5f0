/*
 * A minimal speech capture contract: start, which reports whether listening began, and stop, each
 * given a Context.
 */
package cn.zenrevik.show.mod.voice;

import android.content.Context;

import cn.zenrevik.show.core.module.AccompanyDownloader;

public interface VoiceControl extends AccompanyDownloader {

    boolean startListening(Context context);
    void stopListening(Context context);
}
