/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.entity;

/** Built-in effects. */
public enum EffectEnum {
    /** No sticker. */
    EffectNone(new Effect("none", 0, "", 0, 0, ""));

    private final Effect effect;

    EffectEnum(Effect effect) {
        this.effect = effect;
    }

    public Effect effect() {
        return effect;
    }
}
