/*
 * Wraps an audio file whose frame layout a subclass reads into tables, and builds instances
 * through open(). open() fails with FileNotFoundException when the path is missing and returns
 * null when the file name has no dot-separated extension. Every other name goes to the MP3
 * factory, whatever its extension. The progress filter is set before load() because loading reads
 * it.
 */
package cn.zenrevik.ui.shortvideorecord.audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AudioFile {
    public interface AudioFactory {
        public AudioFile create();
    }

    /**
     * Callers poll accept() while working and stop when it returns false; Mp3AudioFile.load() ends
     * its scan at that point and keeps the frames already found.
     */
    public interface ProgressFilter {
        /**
         * 继续执行
         * @param progress 百分比值 取值范围为[0,1]
         */
        public boolean accept(double progress);
    }

    protected File file = null;
    protected ProgressFilter filter = null;

    protected AudioFile(){
    }

    abstract public int getFrameCount();
    abstract public int getFrameOffset(int frame);
    abstract public int getFileLength();
    abstract public int getTimeScale();
    abstract public int getSamplesPerFrame();
    abstract public int getAverageFrameSize();
    abstract public int getSampleRate();
    abstract public int getChannels();

    /**
     * 返回格式
     */
    abstract public String getFormatName();

    abstract public double getDuration();
    abstract public int[] getFrameOffsets();
    abstract public int[] getFrameSizes();
    abstract public int[] getFrameReservoirs();

    /**
     * 导出帧
     */
    abstract public void writeFrames(File file, int startFrame, int numFrames) throws IOException;

    /**
     * 导出文件，根据时间
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    abstract public void writeTimeRange(File file, int startTime, int endTime) throws IOException;

    /**
     * timeScale is passed unchanged to each created Mp3AudioFile, which uses it in getDuration().
     */
    public static AudioFile open(String inputFile, ProgressFilter filter, int timeScale) throws FileNotFoundException, IOException {
        File file = new File(inputFile);

        if (! file.exists()) {
            throw new FileNotFoundException(inputFile);
        }

        if (file.getName().toLowerCase().split("\\.").length < 2) {
            return null;

        } else {
            AudioFactory factory = Mp3AudioFile.factory(timeScale);
            if (factory == null) {
                return null;

            } else {
                AudioFile soundFile = factory.create();
                soundFile.setFilter(filter);
                soundFile.load(file);
                return soundFile;
            }
        }
    }

    /**
     * Subclasses must call this first, since their loading reads this.file.
     */
    public void load(File file) throws FileNotFoundException, IOException {
        this.file = file;
    }

    public void setFilter(ProgressFilter filter){
        this.filter = filter;
    }
}
