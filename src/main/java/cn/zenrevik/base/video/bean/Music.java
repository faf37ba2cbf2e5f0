package cn.zenrevik.base.video.bean;

/**
 * A recorded short video set to music, as it is published: the uploaded video and cover, and
 * the part of the song it uses.
 */
public class Music {

    /** The part of the song the video uses. */
    public Clip clip;

    /** Address of the uploaded video file. */
    public String videoUrl;

    /** Address of the uploaded cover picture. */
    public String coverUrl;

    /**
     * A stretch of a song, in milliseconds from the start of the song.
     */
    public static class Clip {

        public cn.zenrevik.show.base.bean.Music music;

        public long startMs;

        public long endMs;
    }
}
