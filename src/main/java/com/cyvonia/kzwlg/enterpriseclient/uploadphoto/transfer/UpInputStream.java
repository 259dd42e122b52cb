/*
 * Wraps an input stream so each bulk read reports cumulative bytes to a FileListener and, when
 * built with a File, also copies the bytes read into that file at the matching offset. The counter
 * starts at the given current value, so a resumed transfer reports totals for the whole file
 * rather than this session only. setCancel(true) makes the next bulk read close the wrapped stream
 * and throw InterruptedIOException, and close() releases both the wrapped stream and the copy
 * file.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

/**
 * 自定义的流，用于回调
 *
 */
public class UpInputStream extends FilterInputStream {

    private FileListener ossCallback = null;
    private int byteRead = 0;
    private boolean cancel = false;
    private int totalSize = 0;
    private RandomAccessFile raf = null;

    public UpInputStream(InputStream in, FileListener ossCallback,
                         int totalSize) {
        super(in);
        this.ossCallback = ossCallback;
        this.totalSize = totalSize;
    }

    public UpInputStream(InputStream in, FileListener ossCallback,
                         int current, int totalSize) {
        super(in);
        this.ossCallback = ossCallback;
        this.totalSize = totalSize;
        this.byteRead = current;
    }

    public UpInputStream(InputStream in, FileListener ossCallback,
                         int current, int totalSize, File file) {
        super(in);
        this.ossCallback = ossCallback;
        this.totalSize = totalSize;
        this.byteRead = current;
        try {
            // Mode rwd writes each content change straight to storage, and seeking to the resume
            // offset makes new bytes land after those already copied. If opening fails, the error
            // is only printed and raf stays null, so reads go on without copying.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(byteRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read() throws IOException {
        byte[] buff = new byte[1];
        int readn = -1;
        readn = super.read(buff, 0, 1);
        if (readn != -1) {
            // Masking gives 0..255, so a byte value of 0xFF is not returned as -1, which would
            // look like end of stream.
            readn = buff[0] & 0xff;
        }
        return readn;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // FilterInputStream.read(byte[]) calls read(buffer, 0, length), so the override below
        // still counts and copies these bytes.
        return super.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        if (cancel) {
            super.close();
            throw new InterruptedIOException();
        }
        int readn = super.read(buffer, byteOffset, byteCount);
        if (readn != -1) {
            // Example: built with current 1000 and totalSize 5000, a 512-byte read reports
            // onProgress(1512, 5000).
            byteRead += readn;
            if (raf != null) {
                raf.write(buffer, byteOffset, readn);
            }

            ossCallback.onProgress(byteRead, totalSize);
        } else {
            // The copy file is closed at the end of the stream, or by close() when a download stops early.
            if (raf != null) {
                raf.close();
            }
        }
        return readn;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return super.skip(byteCount);
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    public void setCancel(boolean val) {

        cancel = val;
    }
}
