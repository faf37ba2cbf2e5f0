/*
 * Declares setters for smoothing, brightening, toning, face-shape, filter and tooth-whitening
 * levels, each taking a float, plus a start and stop pair for stickers.
 */
package org.raltelix;

public interface IBeautyParameters {
	/**
	 * Overload that takes smooth, brighten and red levels as three separate floats; the next
	 * overload takes a single level.
	 */
	public void setBeautyLevel(float smoothLevel, float brightenLevel, float redLevel);
	public void setBeautyLevel(float level);
    public void setSmoothLevel(float level);
	public void setBrightenLevel(float level);
	public void setToningLevel(float level);
	public void setFaceRatioLevel(float level);
	public void setEyeBrightLevel(float level);
	public void setEyeRatioLevel(float level);
	public void setIntensityForeheadlevel(float level);
	public void setIntensityNoseLevel(float level);
	public void setIntensityMouthLevel(float level);
	public void setIntensityChinLevel(float level);
	public void setFilterLevel(float level);
	public void setRedLevel(float level);
	public void setToothWhitenLevel(float level);
	public void setFilterName(String name);
	/**
	 * Picks a sticker by image path, item name and an int type.
	 */
	public void startSticker(String imagePath, String ItemName, int type);
	public void stopSticker();
}
