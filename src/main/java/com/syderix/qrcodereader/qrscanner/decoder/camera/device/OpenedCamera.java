/*
 * Holds a camera opened by CameraManager: its id, the Camera handle, the way it faces and the
 * orientation from CameraInfo. It only stores and returns these values and never opens or releases
 * the Camera itself.
 */
package com.syderix.qrcodereader.qrscanner.decoder.camera.device;

import android.hardware.Camera;

public final class OpenedCamera {

  private final int cameraId;
  private final Camera camera;
  private final CameraFacing facing;
  /**
   * Degrees from CameraInfo.orientation, the rotation of the camera image relative to the
   * display's natural orientation.
   */
  private final int orientation;

  public OpenedCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
    this.cameraId = cameraId;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  public int getCameraId() {
    return cameraId;
  }

  public Camera getCamera() {
    return camera;
  }

  public CameraFacing getFacing() {
    return facing;
  }

  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    // Produces text such as "Camera #0 : BACK,90".
    return "Camera #" + cameraId + " : " + facing + ',' + orientation;
  }

}
