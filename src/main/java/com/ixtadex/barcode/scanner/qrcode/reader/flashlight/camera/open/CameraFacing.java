/*
 * Lists the two directions a camera can face: back and front.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.camera.open;

public enum CameraFacing {
  BACK, FRONT
}
