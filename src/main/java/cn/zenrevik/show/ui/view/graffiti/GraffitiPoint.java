package cn.zenrevik.show.ui.view.graffiti;

/**
 * One gift icon of a graffiti drawing: its position in the drawing area, in pixels, and the
 * picture drawn there. The picture is the gift's image URL, whose file name carries the gift id
 * (".../12.png").
 */
public class GraffitiPoint {
    private final int x;
    private final int y;
    private final String resName;

    public GraffitiPoint(int x, int y, String resName) {
        this.x = x;
        this.y = y;
        this.resName = resName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getResName() {
        return resName;
    }
}
