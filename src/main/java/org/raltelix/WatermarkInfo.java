/*
 * Plain mutable holder pairing a resolution string with a picture's width, height and path;
 * toString prints all four fields in one bracketed line.
 */
package org.raltelix;

/**
 * 水印信息
 */
public class WatermarkInfo {

    public String resolution;
    public int picW; // 图片宽
    public int picH; // 图片高
    public String picPath; // 图片路径

    @Override
    public String toString() {
        return "WatermarkInfo[" +
                "resolution=" + resolution +
                "; picW=" + picW +
                "; picH=" + picH +
                "; picPath=" + picPath +
                ']';
    }
}
