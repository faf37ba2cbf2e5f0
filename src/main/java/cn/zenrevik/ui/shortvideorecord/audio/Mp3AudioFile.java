/*
 * Scans an MP3 file header by header to build parallel tables of frame offsets, sizes and
 * reservoir values, then copies chosen frames byte for byte into a new file. load() slides a
 * 12-byte window through the stream, resyncs on 0xFF bytes, decodes bitrate and sample rate from
 * table lookups, computes the frame length and skips to the next frame. writeTimeRange() turns
 * milliseconds into frame indexes with secondsToFrame() and hands them to writeFrames(). Both
 * writers read the tables, so load() must run first.
 */
package cn.zenrevik.ui.shortvideorecord.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3AudioFile extends AudioFile {
    private static final String ringEditName = "ringedit";
    /**
     * Indexed by the top four bits of header byte 2; values are kbps, since the frame-size formula
     * multiplies by 1000. The 0 entries at both ends mark headers that load() rejects.
     */
    private static int[] bitrates1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
    private static int[] bitrates2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };
    /**
     * Indexed by bits 3-2 of header byte 2; index 3 gives 0, which load() rejects.
     */
    private static int[] sampleRates1 = { 44100, 48000, 32000, 0 };
    private static int[] sampleRates2 = { 22050, 24000, 16000, 0 };
    /**
     * Parallel arrays; only indexes below frameCount hold data, and capacity may be larger.
     */
    private int[] frameOffsets;
    private int[] frameSizes;
    private int[] frameReservoirs;
    private int frameCount;
    private int capacity;
    private int fileLength;
    /**
     * Holds the sum of each frame's bitrate table value, so avgFrameSize (this divided by
     * frameCount) is a mean in kbps.
     */
    private int totalSamples;
    private int avgFrameSize;
    private int sampleRate;
    private int channels;
    private int timeScale;
    /**
     * Start at 255 and 0 so the first frame sets both bounds.
     */
    private int minReservoir;
    private int maxReservoir;
    /**
     * Overwritten by each valid frame, so it ends with the last frame's value.
     */
    private int samplesPerFrame = 1152;

    public Mp3AudioFile(int timeScale){
        super();
        this.timeScale = timeScale;
    }

    public static AudioFactory factory(final int timeScale) {
        return new AudioFactory() {

            public AudioFile create() {
                return new Mp3AudioFile(timeScale);
            }
        };
    };

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public double getDuration(){
        // For example, 400 frames with a timeScale of 40 give 10.0; a zero timeScale returns the
        // fixed value 2.
        if(timeScale != 0){
            return getFrameCount()*1.0/timeScale;
        }
        return 2;
    }

    @Override
    public int getTimeScale(){
        return timeScale;
    }

    @Override
    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    @Override
    public String getFormatName() {
        return "MP3";
    }

    @Override
    public int[] getFrameOffsets() {
        return frameOffsets;
    }

    @Override
    public int[] getFrameSizes() {
        return frameSizes;
    }

    @Override
    public int[] getFrameReservoirs() {
        return frameReservoirs;
    }

    @Override
    public int getFileLength() {
        return fileLength;
    }

    @Override
    public int getAverageFrameSize() {
        return avgFrameSize;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int getFrameOffset(int frame) {
        // Clamps out-of-range indexes, so frame 0 or below gives 0 and frameCount or above gives
        // the file length.
        if(frame<=0){
            return 0;
        }else if(frame>=frameCount){
            return fileLength;
        }
        return frameOffsets[frame];
    }

    /**
     * 读取文件
     * @param file 文件
     */
    @Override
    public void load(File file) throws FileNotFoundException, IOException {
        // Every count and table is reset below, so calling load() again starts fresh.
        super.load(file);

        int offset = 0;
        int bytesRead = 0;
        int syncPos = 0;
        frameCount = 0;
        capacity = 64;
        frameOffsets = new int[capacity];
        frameSizes = new int[capacity];
        frameReservoirs = new int[capacity];
        totalSamples = 0;
        minReservoir = 255;
        maxReservoir = 0;
        fileLength = (int)this.file.length();
        FileInputStream fileinputstream = new FileInputStream(this.file);
        byte[] header = new byte[12];

        // Invariant: header holds bytesRead valid bytes starting at offset. Each branch either
        // shifts the window and keeps the leftover bytes, or skips a whole frame and clears it.
        // The loop stops 12 bytes before the end so a full window is always available.
        while(offset < fileLength - 12) {
            // 只补读缓冲区中缺少的字节
            while(bytesRead < header.length)
                bytesRead += fileinputstream.read(header, bytesRead, header.length - bytesRead);
            // Finds the first byte equal to -1 (0xFF as a signed byte); syncPos becomes 12 when
            // there is none.
            syncPos = 0;
            while ((syncPos < header.length) && (header[syncPos] != -1))
                syncPos++;
            // The filter sees offset/fileLength as progress; returning false aborts with the
            // frames found so far.
            if((filter!= null)&& (! filter.accept(offset*1.0/fileLength)))
                break;

            // 丢弃同步字节之前的数据，补齐缓冲区后重新检查
            if (syncPos > 0) {
                // For example, syncPos 3 moves bytes 3..11 to 0..8, advances offset by 3 and sets
                // bytesRead to 9, so only 3 new bytes are read. With syncPos 12 nothing is copied
                // and the whole window is refilled.
                for(int i = 0;i < 12 - syncPos;i++)
                    header[i] = header[(syncPos + i)];
                offset += syncPos;
                bytesRead = 12 - syncPos;
                continue;
            }
            int mpegVersion = 0;
            // Two second-byte values select the version 1 tables and two others the version 2
            // tables; any other byte leaves 0.
            if((header[1]==-6)||(header[1]==-5))
                mpegVersion = 1;
            if((header[1]==-14)||(header[1]==-13))
                mpegVersion = 2;
            // Byte 0 is 0xFF but byte 1 is not recognised: drop one byte and rescan.
            if(mpegVersion == 0){
                for(int i = 0;i < header.length -1;i++)
                    header[i] = header[(i + 1)];
                offset += 1;
                bytesRead = 11;
            }else{
                int bitrate;
                int frameSampleRate;
                if(mpegVersion == 1){
                    bitrate = bitrates1[((header[2] & 0xF0) >> 4)];
                    frameSampleRate = sampleRates1[((header[2] & 0xC) >> 2)];

                }else{
                    bitrate = bitrates2[((header[2] & 0xF0) >> 4)];
                    frameSampleRate = sampleRates2[((header[2] & 0xC) >> 2)];
                }
                // A zero table entry marks an invalid header, so two bytes are dropped and the
                // scan resumes.
                if((bitrate == 0) || (frameSampleRate == 0)){
                    for(int i = 0;i < header.length -2;i++)
                        header[i] = header[(i + 2)];
                    offset += 2;
                    bytesRead = 10;
                }else{
                    // sampleRate and channels are overwritten by every frame, so after loading
                    // they hold the last valid frame's values.
                    sampleRate = frameSampleRate;
                    // An MPEG-1 frame holds 1152 samples, an MPEG-2 one 576.
                    samplesPerFrame = mpegVersion == 1 ? 1152 : 576;
                    int padding = (header[2] & 0x2) >> 1;
                    // Bytes per frame. For example, 128 kbps at 44100 Hz gives 144*128000/44100 =
                    // 417, or 418 with the padding bit. MPEG-2 takes 72 instead of 144.
                    int frameSize = (mpegVersion == 1 ? 144 : 72) * bitrate * 1000 / sampleRate + padding;
                    int reservoir = 0;
                    // Both top bits of byte 3 set means one channel, otherwise two. The reservoir
                    // bits come from bytes 9-11 at positions that depend on version and channel
                    // count, and version 2 stereo stores 0.
                    if((header[3] & 0xC0) == 192){
                        channels = 1;
                        if(mpegVersion == 1)
                            reservoir = ((header[10] & 0x1) << 7) + ((header[11] & 0xFE) >> 1);
                        else
                            reservoir = ((header[9] & 0x3) << 6) + ((header[10] & 0xFC) >> 2);
                    }else{
                        channels = 2;
                        if(mpegVersion == 1)
                            reservoir = ((header[9] & 0x7F) << 1) + ((header[10] & 0x80) >> 7);
                        else
                            reservoir = 0;
                    }
                    totalSamples += bitrate;
                    frameOffsets[frameCount] = offset;
                    frameSizes[frameCount] = frameSize;
                    frameReservoirs[frameCount] = reservoir;
                    if(reservoir < minReservoir)
                        minReservoir = reservoir;
                    if(reservoir > maxReservoir)
                        maxReservoir = reservoir;
                    frameCount++;
                    // When full, the tables grow to an estimated frame count: fileLength / (144000
                    // * avg kbps / sampleRate), plus 10%, and at least double. For example,
                    // 4,000,000 bytes at 128 kbps and 44100 Hz gives 4000000/128*44100/144000 =
                    // 9570, then 10527.
                    if(frameCount == capacity){
                        avgFrameSize = (totalSamples / frameCount);
                        int newCapacity = fileLength / avgFrameSize * sampleRate / 144000;
                        newCapacity = newCapacity * 11 / 10;
                        if(newCapacity < capacity * 2)
                            newCapacity = capacity * 2;

                        int[] newOffsets = new int[newCapacity];
                        int[] newSizes = new int[newCapacity];
                        int[] newReservoirs = new int[newCapacity];

                        for(int i = 0; i < frameCount; i++)
                        {
                            newOffsets[i] = frameOffsets[i];
                            newSizes[i] = frameSizes[i];
                            newReservoirs[i] = frameReservoirs[i];
                        }
                        frameOffsets = newOffsets;
                        frameSizes = newSizes;
                        frameReservoirs = newReservoirs;
                        capacity = newCapacity;
                    }

                    // The first 12 bytes of the frame are already consumed; setting bytesRead to 0
                    // forces a fresh window at the next frame.
                    fileinputstream.skip(frameSize - 12);
                    offset += frameSize;
                    bytesRead = 0;
                }
            }
        }
        fileinputstream.close();

        // With no frames the average is 0, which avoids dividing by zero.
        if(frameCount > 0)
            avgFrameSize = (totalSamples / frameCount);
        else
            avgFrameSize = 0;
    }

    /**
     * Creates missing parent directories, then copies numFrames frames from startFrame onward.
     * Indexes startFrame to startFrame+numFrames-1 must be frames that load() recorded. A
     * numFrames of 0 or less leaves an empty file.
     */
    @Override
    public void writeFrames(File file, int startFrame, int numFrames) throws IOException {
        if(file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        int gap = 0;
        int maxFrameSize = 0;
        FileInputStream fileinputstream = new FileInputStream(this.file);
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        // The buffer is sized to the largest frame in the range, so every frame fits.
        for(int i = 0;i < numFrames;i++)
            if(frameSizes[(startFrame + i)] > maxFrameSize)
                maxFrameSize = frameSizes[(startFrame + i)];
        byte[] buffer = new byte[maxFrameSize];

        int position = 0;
        for(int i = 0;i < numFrames;i++){
            // position counts input bytes consumed. Because load() records frames in ascending
            // order, gap is the bytes between frames to skip, and it is 0 for adjacent frames.
            gap = frameOffsets[(startFrame + i)] - position;
            int frameSize = frameSizes[(startFrame + i)];

            if(gap > 0){
                fileinputstream.skip(gap);
                position += gap;
            }
            fileinputstream.read(buffer, 0, frameSize);
            fileoutputstream.write(buffer, 0, frameSize);
            position += frameSize;
        }

        fileinputstream.close();
        fileoutputstream.close();
    }

    /**
     * For example, 1000 to 3000 ms at 44100 Hz with 1152 samples per frame maps to frames 38 and
     * 115, so 77 frames are copied.
     */
    @Override
    public void writeTimeRange(File dstfile, int startTime, int endTime) throws IOException {
        int sframe = secondsToFrame(startTime*1.0f/1000);
        int eframe  = secondsToFrame(endTime*1.0f/1000);
        writeFrames(dstfile, sframe, eframe-sframe);
    }

    public int secondsToFrame(double seconds) {
        // Adding 0.5 before the int cast rounds half up for non-negative times.
        return (int)(((seconds * 1.0 * getSampleRate()) / getSamplesPerFrame()) + 0.5);
    }
}
