/*
 * Appends text lines to a file, reopening it in append mode on every write so no handle is held
 * between calls; failures are reported as a boolean instead of thrown.
 */
package cn.zenrevik.jx.base.storage;

import cn.zenrevik.jx.base.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileLineWriter implements cn.zenrevik.jx.base.storage.LineWriter {

    private String filePath;

    public FileLineWriter(String filePath) {
        this.filePath = filePath;
    }
	
	/*package*/void setFilePath(String filePath) {
		this.filePath = filePath;
	}

    @Override
    public synchronized boolean writeLine(String line) {
        OutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(filePath, true));
            stream.write(StringUtils.toBytes(line));
            stream.write('\n');
            stream.flush();
            return true;
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

}
