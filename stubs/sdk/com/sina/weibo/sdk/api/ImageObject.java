/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;

    /** Keeps the picture as JPEG bytes, as the client receives it. */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
