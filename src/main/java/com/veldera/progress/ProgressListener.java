/*
 * Callback interface that reports how many bytes a download has read so far.
 */
package com.veldera.progress;

/**
 * Download progress: bytes read so far, the body length (-1 if unknown), and whether it is done.
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
