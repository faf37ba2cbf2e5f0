/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc;

/** Plays short sound effects, each under a sound id. */
public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int stopAllEffects();

    int pauseAllEffects();

    int resumeAllEffects();

    int unloadEffect(int soundId);

    int setEffectsVolume(double volume);
}
