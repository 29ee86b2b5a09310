package com.drabevia.sdk.mdsdk;

/** The host's download listener, held by AdManager (setDownloadListener). */
public interface AppDownloadListener {
}
