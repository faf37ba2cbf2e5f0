/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.entity;

/** A sticker or effect bundle: its name, icon, path, face count, type and description. */
public class Effect {
    private final String bundleName;
    private final int resId;
    private final String path;
    private final int maxFace;
    private final int effectType;
    private final String description;

    public Effect(String bundleName, int resId, String path, int maxFace, int effectType, String description) {
        this.bundleName = bundleName;
        this.resId = resId;
        this.path = path;
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.description = description;
    }
}
