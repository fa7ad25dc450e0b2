/*
 * Stand-in for the phone's camera device, as a Robolectric shadow of android.hardware.Camera: a
 * back camera (orientation 90) and a front one (270), or the cameras a test fits, with their
 * picture sizes, focus, flash and white-balance modes, exposure and zoom, that answers autofocus
 * and takes a real JPEG of the picture size that is set.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowPhoneCamera {
  private static final String BACK = "picture-size=2048x1536;"
      + "picture-size-values=4000x3000,2048x1536,1280x960,640x480;"
      + "focus-mode=auto;focus-mode-values=auto,continuous-picture,macro,infinity,fixed;"
      + "flash-mode=auto;flash-mode-values=auto,on,off,torch;"
      + "whitebalance=auto;whitebalance-values=auto,daylight,cloudy-daylight,incandescent,fluorescent;"
      + "exposure-compensation=0;min-exposure-compensation=-3;max-exposure-compensation=3;"
      + "exposure-compensation-step=0.5;zoom-supported=true;zoom=0;max-zoom=3;zoom-ratios=100,150,200,300;"
      + "jpeg-quality=90;rotation=0";
  private static final String FRONT = "picture-size=1600x1200;picture-size-values=1600x1200,640x480;"
      + "focus-mode=fixed;focus-mode-values=fixed;"
      + "whitebalance=auto;whitebalance-values=auto,daylight;"
      + "exposure-compensation=0;min-exposure-compensation=-2;max-exposure-compensation=2;"
      + "exposure-compensation-step=0.5;zoom-supported=false;zoom=0;max-zoom=0;zoom-ratios=100;"
      + "jpeg-quality=90;rotation=0";
  private static final Set<Integer> inUse = new HashSet<>();
  private static int[] facings;

  @RealObject private Camera camera;
  private int id;
  private Camera.Parameters parameters;
  private Handler events;
  private boolean previewing;
  private boolean released;

  /** Turns the device on, no camera in use, with the camera and flash features the camera code looks for. */
  public static void switchOn(Context context) {
    inUse.clear();
    fitCameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
  }

  /** Fits the device with cameras facing these ways, numbered in this order. */
  public static void fitCameras(int... facing) {
    facings = facing;
  }

  @Implementation
  protected static int getNumberOfCameras() {
    return facings.length;
  }

  @Implementation
  protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
    info.facing = facings[cameraId];
    info.orientation = facings[cameraId] == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
  }

  @Implementation
  protected static Camera open(int cameraId) {
    if (cameraId < 0 || cameraId >= facings.length || !inUse.add(cameraId)) {
      throw new RuntimeException("Fail to connect to camera service");
    }
    Camera camera = ReflectionHelpers.callConstructor(Camera.class);
    ShadowPhoneCamera shadow = Shadow.extract(camera);
    shadow.id = cameraId;
    shadow.parameters = newParameters(facings[cameraId] == Camera.CameraInfo.CAMERA_FACING_BACK ? BACK : FRONT);
    // Callbacks come on the looper of the thread that opened the camera, else on the main one.
    Looper looper = Looper.myLooper();
    shadow.events = new Handler(looper != null ? looper : Looper.getMainLooper());
    return camera;
  }

  private static Camera.Parameters newParameters(String flattened) {
    Camera.Parameters parameters = Camera.getEmptyParameters();
    parameters.unflatten(flattened);
    return parameters;
  }

  @Implementation
  protected Camera.Parameters getParameters() {
    return newParameters(parameters.flatten());
  }

  @Implementation
  protected void setParameters(Camera.Parameters params) {
    parameters = newParameters(params.flatten());
  }

  /**
   * Android's Camera draws its preview into this texture, but this stub ignores the texture and
   * produces no frames.
   */
  @Implementation
  protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
  }

  /**
   * Android rotates the preview by these degrees, but this stub ignores them.
   */
  @Implementation
  protected void setDisplayOrientation(int degrees) {
  }

  @Implementation
  protected void startPreview() {
    previewing = true;
  }

  @Implementation
  protected void stopPreview() {
    previewing = false;
  }

  /**
   * Focus always reports success here, while a real camera's callback can report false.
   */
  @Implementation
  protected void autoFocus(Camera.AutoFocusCallback callback) {
    events.post(() -> callback.onAutoFocus(true, camera));
  }

  @Implementation
  protected void cancelAutoFocus() {
  }

  /**
   * Only the jpeg callback runs here. Android's Camera also calls shutter and raw when they are
   * given and accepts a null jpeg callback, which would throw here once the posted call runs.
   */
  @Implementation
  protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
      Camera.PictureCallback jpeg) {
    if (!previewing) {
      throw new RuntimeException("takePicture failed");
    }
    previewing = false;
    byte[] picture = jpeg(parameters.getPictureSize());
    events.post(() -> jpeg.onPictureTaken(picture, camera));
  }

  @Implementation
  protected void release() {
    previewing = false;
    if (!released) {
      released = true;
      inUse.remove(id);
    }
  }

  private static byte[] jpeg(Camera.Size size) {
    BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(new Color(0x3366CC));
    graphics.fillRect(0, 0, size.width, size.height);
    graphics.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "jpg", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }
}
