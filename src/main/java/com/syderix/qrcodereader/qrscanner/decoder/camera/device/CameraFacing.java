package com.syderix.qrcodereader.qrscanner.decoder.camera.device;

/**
 * BACK must stay first and FRONT second: CameraManager indexes values() with CameraInfo.facing.
 */
public enum CameraFacing {

  /**
   * Direction that the camera faces relative to device screen.
   */
  BACK, FRONT
}
