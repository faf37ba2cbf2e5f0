package cn.zenrevik.jx.base.storage;

/**
 * A sink for text lines, such as a log file.
 */
public interface LineWriter {

    /**
     * Writes one line; the writer adds the line break. Returns false when the line could not be
     * written.
     */
    boolean writeLine(String line);
}
