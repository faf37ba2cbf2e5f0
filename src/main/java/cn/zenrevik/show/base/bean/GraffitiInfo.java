package cn.zenrevik.show.base.bean;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

/**
 * A graffiti gift: the gift drawn by each stroke, the points of each stroke and the size of the area
 * they were drawn in.
 */
public class GraffitiInfo {
    private List<Integer> giftIds;
    private LinkedList<LinkedList<Point>> points;
    private int areaWidth;
    private int areaHeight;

    public List<Integer> getGiftIds() {
        return giftIds;
    }

    public void setGiftIds(List<Integer> giftIds) {
        this.giftIds = giftIds;
    }

    public LinkedList<LinkedList<Point>> getPoints() {
        return points;
    }

    public void setPoints(LinkedList<LinkedList<Point>> points) {
        this.points = points;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    public void setAreaHeight(int areaHeight) {
        this.areaHeight = areaHeight;
    }
}
