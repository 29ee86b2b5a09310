// Stand-in for PRDownloader's progress (see PRDownloader.java): bytes read so far and the total
// (-1 when the server names no length).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
