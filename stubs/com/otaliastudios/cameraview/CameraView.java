// Stands in for the otaliastudios CameraView library's CameraView (not served by Maven).
// A plain stand-in: there is no camera behind it, so the preview stays black, open()/close()
// report to the listeners, and takePicture() reports a camera error.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean opened;
    private boolean playSounds = true;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void open() {
        if (opened) return;
        opened = true;
        for (CameraListener l : new ArrayList<>(listeners)) l.onCameraOpened();
    }

    public void close() {
        if (!opened) return;
        opened = false;
        for (CameraListener l : new ArrayList<>(listeners)) l.onCameraClosed();
    }

    public void destroy() {
        close();
        listeners.clear();
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void clearCameraListeners() {
        listeners.clear();
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public void takePicture() {
        Exception error = new IllegalStateException(opened ? "no camera available" : "camera is not open");
        for (CameraListener l : new ArrayList<>(listeners)) l.onCameraError(error);
    }
}
