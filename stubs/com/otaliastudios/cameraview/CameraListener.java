// Stands in for the otaliastudios CameraView library's CameraListener (not served by Maven):
// the callbacks of one CameraView; every one does nothing unless overridden.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    /** A taken picture, JPEG encoded. */
    public void onPictureTaken(byte[] jpeg) {
    }

    public void onCameraError(Exception error) {
    }
}
