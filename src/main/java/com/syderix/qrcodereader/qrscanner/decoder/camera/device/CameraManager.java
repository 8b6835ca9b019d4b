/*
 * Opens an Android Camera and wraps it, with its id, facing and sensor orientation, in an
 * OpenedCamera. A negative id asks for the first back-facing camera, and camera 0 is used when
 * none faces back. A non-negative id is used as given. Null comes back when the device has no
 * cameras, when the id is too large, or when Camera.open yields null.
 */
package com.syderix.qrcodereader.qrscanner.decoder.camera.device;

import android.hardware.Camera;

public final class CameraManager {

  /** Returns a {@link OpenedCamera} or null if no camera could be opened. */
  public static OpenedCamera openCamera(int requestedCameraId) {
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      return null;
    }
    if (requestedCameraId >= numCameras) {
      String message = "Requested camera does not exist: " + requestedCameraId;
      return null;
    }

    boolean explicitRequest = requestedCameraId > -1;

    int cameraId = -1;
    if (!explicitRequest) {

      // Select a camera if no explicit camera requested
      int index = 0;
      while (index < numCameras) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        // Indexing values() by the reported facing relies on the enum order BACK, FRONT matching
        // the platform constants CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1).
        CameraFacing reportedFacing = CameraFacing.values()[cameraInfo.facing];
        if (reportedFacing == CameraFacing.BACK) {
          cameraId = index;
          break;
        }
        index++;
      }

      // index only reaches numCameras when the loop ends without a break, meaning no camera faces
      // back.
      if (index == numCameras) {
        String message = "No camera facing " + CameraFacing.BACK + "; returning camera #0";
        cameraId = 0;
      }
    } else {
      cameraId = requestedCameraId;
    }

    String message = "Opening camera #" + cameraId;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, cameraInfo);
    // Exceptions thrown by Camera.open are not caught here and reach the caller.
    Camera camera = Camera.open(cameraId);
    if (camera == null) {
      return null;
    }
    return new OpenedCamera(cameraId,
        camera,
        CameraFacing.values()[cameraInfo.facing],
        cameraInfo.orientation);
  }


}
