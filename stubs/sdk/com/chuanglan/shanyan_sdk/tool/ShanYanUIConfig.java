/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it signs in the number of the device's SIM. */
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Layout settings of the auth page, held as named values; the page is never shown here. */
public class ShanYanUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        this.values = new HashMap<>(builder.values);
        this.customViews = new ArrayList<>(builder.customViews);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) { return put("authNavHidden", hidden); }
        public Builder setAuthBGImgPath(String path) { return put("authBGImgPath", path); }
        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }
        public Builder setLogoWidth(int width) { return put("logoWidth", width); }
        public Builder setLogoHeight(int height) { return put("logoHeight", height); }
        public Builder setLogoOffsetX(int x) { return put("logoOffsetX", x); }
        public Builder setLogoOffsetY(int y) { return put("logoOffsetY", y); }
        public Builder setLogoHidden(boolean hidden) { return put("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumFieldOffsetY(int y) { return put("numFieldOffsetY", y); }
        public Builder setNumberSize(int size) { return put("numberSize", size); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImgPath", path); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setLogBtnTextSize(int size) { return put("logBtnTextSize", size); }
        public Builder setLogBtnHeight(int height) { return put("logBtnHeight", height); }
        public Builder setLogBtnWidth(int width) { return put("logBtnWidth", width); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", new String[] {name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", new String[] {name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("appPrivacyColor", new int[] {baseColor, linkColor}); }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return put("privacyOffsetGravityLeft", left); }
        public Builder setPrivacyOffsetBottomY(int y) { return put("privacyOffsetBottomY", y); }
        public Builder setUncheckedImgPath(String path) { return put("uncheckedImgPath", path); }
        public Builder setCheckedImgPath(String path) { return put("checkedImgPath", path); }
        public Builder setCheckBoxHidden(boolean hidden) { return put("checkBoxHidden", hidden); }
        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setSloganOffsetBottomY(int y) { return put("sloganOffsetBottomY", y); }

        /**
         * Only the view is kept in this stub: finishOnClick, keepOnTop and the onClick callback
         * are dropped, so the callback never runs. In the SDK, the view is placed on the auth page
         * and the callback is called when the view is tapped.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean keepOnTop, ShanYanCustomInterface onClick) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
