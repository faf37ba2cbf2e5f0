package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.ImageUrls;

/**
 * A sticker that a singer can float over the live picture. The catalogue gives its look (type,
 * text colour, size and offsets, font); the singer's choice adds the caption and the position on
 * screen. Type 1 pasters show the caption over the picture.
 */
public class QTPaster {
    private int id;
    private String name;
    /** Name of the catalogue group. */
    private String typeName;
    private int type;
    private String textColor;
    private int textSize;
    /** Caption offset from the left of the picture. */
    private int lengthx;
    /** Caption offset from the top of the picture. */
    private int lengthy;
    private int space;
    private int editWidth;
    /** Name of the caption font file, without ".ttf". */
    private String font;
    private String textContent;
    private int posX;
    private int posY;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLengthx() {
        return lengthx;
    }

    public void setLengthx(int lengthx) {
        this.lengthx = lengthx;
    }

    public int getLengthy() {
        return lengthy;
    }

    public void setLengthy(int lengthy) {
        this.lengthy = lengthy;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getEditWidth() {
        return editWidth;
    }

    public void setEditWidth(int editWidth) {
        this.editWidth = editWidth;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    /**
     * Picture of this paster on the image server, built from its id.
     */
    public String getPasterPicUrl() {
        return ImageUrls.BASE_URL + "/chartlet/" + id + ".png";
    }

    /**
     * Local path of the caption font, in the directory the font downloader fills, or null when
     * the paster has no font.
     */
    public String getFontFilePath() {
        if (TextUtils.isEmpty(font)) {
            return null;
        }
        return FileUtils.getDirPath(39) + font + ".ttf";
    }
}
