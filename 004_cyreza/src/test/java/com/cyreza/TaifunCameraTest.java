/*
 * Tests the TaifunCamera component against stub cameras: the back one offers four picture sizes,
 * the front one two sizes and no flash. Each picture goes through granted permissions, TakePicture
 * calls and the AfterPicture event. The tests cover sizing, file names, accepted and ignored
 * settings, permission order, queried capabilities, camera release, and errors raised exactly
 * once. Helpers clear the recorded events after reading them, so later checks see only the next
 * picture's events.
 */
package com.cyreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.device.ShadowPhoneCamera;
import stubs.testing.RecordingForm;

/** Runs in 003_com, 004_cyreza and 005_cyreza, each against its own TaifunCamera. */
@RunWith(RobolectricTestRunner.class)
public class TaifunCameraTest {
  private RecordingForm form;
  private TaifunCamera camera;

  @Before
  public void setUp() {
    form = Robolectric.buildActivity(RecordingForm.class).setup().get();
    ShadowPhoneCamera.switchOn(form);
    camera = new TaifunCamera(form);
  }

  /** Grants both permissions; TakePicture asks for each in turn, then takes the picture. */
  private String takePicture() throws InterruptedException {
    shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // At most three calls are made, one per permission request and one that takes the picture. The
    // loop stops early once ReadyToTakePicture is false, because a further call would be refused.
    for (int i = 0; i < 3 && camera.ReadyToTakePicture(); i++) {
      camera.TakePicture();
    }
    String event = form.awaitEvent("AfterPicture");
    // Clearing the events lets the next picture's events be checked on their own.
    form.events.clear();
    return event;
  }

  private static BufferedImage jpeg(String path) throws Exception {
    BufferedImage image = ImageIO.read(new File(path));
    // ImageIO.read returns null when no reader recognises the file, so this fails with the path
    // instead of a later null pointer.
    assertTrue(path, image != null);
    return image;
  }

  @Test
  public void takesAPictureOfTheFirstSizeThatFits() throws Exception {
    camera.FileName("/Pictures/shot.jpg");
    // Of the back camera's sizes 4000x3000, 2048x1536, 1280x960 and 640x480, the first within 2000
    // x 1600 is 1280x960, since 2048 is wider than 2000.
    camera.Width(2000);
    camera.Height(1600);
    camera.Quality(70);
    // A name with a leading slash is still placed under the external storage directory.
    String file = Environment.getExternalStorageDirectory() + "/Pictures/shot.jpg";

    String event = takePicture();

    assertTrue(event, event.startsWith("AfterPicture[" + file + ", 1280, 960, 70, TakePicture ["));
    BufferedImage image = jpeg(file);
    assertEquals(1280, image.getWidth());
    assertEquals(960, image.getHeight());
    assertTrue(camera.ReadyToTakePicture());
  }

  @Test
  public void fileNameFormsAndTheFrontCamera() throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
    camera.FileName("file://" + dir + "/url.jpg");
    takePicture();
    assertEquals(2048, jpeg(dir + "/url.jpg").getWidth());

    camera.FileName("plain.jpg");
    // The front camera offers only 1600x1200 and 640x480, so the default picture is 1600x1200, at
    // the default quality of 80.
    camera.UseFrontCamera(true);
    camera.FocusMode("macro");
    String event = takePicture();
    File plain = new File(Environment.getExternalStorageDirectory(), "plain.jpg");
    assertTrue(event, event.startsWith("AfterPicture[" + plain + ", 1600, 1200, 80,"));
    assertEquals(1600, jpeg(plain.getPath()).getWidth());
    // the front camera has fixed focus only: no autofocus, and the property falls back to auto
    assertFalse(event, event.contains("onAutoFocus"));
    assertEquals("auto", camera.FocusMode());
  }

  @Test
  public void settingsTheCameraAcceptsAreUsedAndOthersIgnored() throws Exception {
    // Daylight is among the white balances, 2 lies within the -3 to 3 exposure range, and torch is
    // a flash mode, so all three are used.
    camera.WhiteBalance("daylight");
    camera.ExposureCompensation(2);
    camera.FlashMode("torch");
    String accepted = takePicture();
    assertTrue(accepted, accepted.contains("whiteBalanceUsed: daylight"));
    assertTrue(accepted, accepted.contains("exposureCompensationUsed: 2"));
    assertTrue(accepted, accepted.contains("onAutoFocus"));
    assertEquals("torch", camera.FlashMode());

    // Shade is not offered, 5 is outside -3 to 3, and red-eye is not a flash mode, so the picture
    // falls back to auto, 0 and auto.
    camera.WhiteBalance("shade");
    camera.ExposureCompensation(5);
    camera.FlashMode("red-eye");
    String ignored = takePicture();
    assertTrue(ignored, ignored.contains("whiteBalanceUsed: auto"));
    assertTrue(ignored, ignored.contains("exposureCompensationUsed: 0"));
    assertEquals("auto", camera.FlashMode());
  }

  /** The user answers Android's permission request; returns the permission asked. */
  private String answer(int result) {
    // Takes the permission request that was started for a result and answers it with one result
    // for its single permission.
    ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
    String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    return names[0];
  }

  @Test
  public void permissionsAreAskedInTurn() {
    camera.TakePicture();
    // A denial raises PermissionDenied and takes no picture, so the next TakePicture asks for
    // CAMERA again.
    assertEquals(Manifest.permission.CAMERA, answer(PackageManager.PERMISSION_DENIED));
    assertEquals(List.of("PermissionDenied[CAMERA]"), form.events);

    camera.TakePicture();
    assertEquals(Manifest.permission.CAMERA, answer(PackageManager.PERMISSION_GRANTED));
    // Once CAMERA is granted, the next call moves on to the storage permission.
    camera.TakePicture();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(PackageManager.PERMISSION_GRANTED));
    assertEquals(List.of("PermissionDenied[CAMERA]", "PermissionGranted[CAMERA]",
        "PermissionGranted[WRITE_EXTERNAL_STORAGE]"), form.events);
  }

  @Test
  public void capabilitiesComeFromTheDevice() {
    // Without the camera permission the query returns an empty list and requests CAMERA.
    assertEquals(List.of(), camera.SupportedPictureSizes());
    assertEquals(List.of(Manifest.permission.CAMERA),
        List.of(shadowOf(form).getLastRequestedPermission().requestedPermissions));
    shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    camera.SupportedPictureSizes();

    assertEquals(List.of("4000x3000", "2048x1536", "1280x960", "640x480"), camera.SupportedPictureSizes());
    assertEquals(List.of("auto", "continuous-picture", "macro", "infinity", "fixed"), camera.SupportedFocusModes());
    assertEquals(List.of("auto", "on", "off", "torch"), camera.SupportedFlashModes());
    assertEquals(List.of("auto", "daylight", "cloudy-daylight", "incandescent", "fluorescent"),
        camera.SupportedWhiteBalance());
    assertEquals(List.of("100", "150", "200", "300"), camera.SupportedZoomRatios());
    assertEquals(-3, camera.ExposureCompensationMin());
    assertEquals(3, camera.ExposureCompensationMax());
    assertEquals(3, camera.ZoomMax());
    assertTrue(camera.Parameters().contains("picture-size=2048x1536"));

    // Switching to the front camera changes what the same queries report.
    camera.UseFrontCamera(true);
    assertEquals(List.of(), camera.SupportedFlashModes());
    assertEquals(List.of("1600x1200", "640x480"), camera.SupportedPictureSizes());
    // each query gives its camera back, so other apps can open it
    Camera.open(0).release();
    Camera.open(1).release();
  }

  /** Waits for the one ErrorOccurred that ends a picture, and a while longer for any second one. */
  private String onlyError() throws InterruptedException {
    // Waits for the first error, then sleeps 200 ms of real time and runs the main looper. A
    // second error from a background thread would thus be recorded and fail the count.
    form.awaitEvent("ErrorOccurred");
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    List<String> errors = form.events.stream().filter(e -> e.startsWith("ErrorOccurred")).toList();
    assertEquals(errors.toString(), 1, errors.size());
    assertTrue(camera.ReadyToTakePicture());
    form.events.clear();
    return errors.get(0);
  }

  @Test
  public void aCameraThatCannotBeHadRaisesOneErrorOnTheUiThread() throws Exception {
    shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Holding camera 0 here makes the component's open fail; the three calls cover both permission
    // requests and the attempt.
    Camera otherApp = Camera.open(0);
    camera.TakePicture();
    camera.TakePicture();
    camera.TakePicture();
    String error = onlyError();
    assertTrue(error, error.matches("(?s)ErrorOccurred\\[openCamera\\(1\\), .*\\]"));
    otherApp.release();

    // a phone with a back camera only
    ShadowPhoneCamera.fitCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
    camera.UseFrontCamera(true);
    // With no front camera these queries give empty answers instead of errors: no sizes, zoom 0
    // and empty parameters.
    assertEquals(List.of(), camera.SupportedPictureSizes());
    assertEquals(0, camera.ZoomMax());
    assertEquals("", camera.Parameters());
    camera.TakePicture();
    error = onlyError();
    assertTrue(error, error.matches("(?s)ErrorOccurred\\[TakePicture, .*, No camera available, \\]"));
    camera.UseFrontCamera(false);
    // A picture succeeds again on the back camera after the failed attempt.
    takePicture();
  }

  @Test
  public void ofTwoBackCamerasTheFirstTakesThePictureAndBothAreFreedAfter() throws Exception {
    ShadowPhoneCamera.fitCameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_BACK);
    String event = takePicture();
    // Only camera 0 appears in the event, and opening both cameras afterwards shows that neither
    // is still held.
    assertTrue(event, event.contains("cameraIndex: 0") && !event.contains("cameraIndex: 1"));
    Camera.open(0).release();
    Camera.open(1).release();
  }

  @Test
  public void aSecondPictureWhileOneIsTakenIsRefused() throws Exception {
    camera.FileName("busy.jpg");
    shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    camera.TakePicture();
    camera.TakePicture();
    camera.TakePicture();
    // The third call started the picture, so a fourth call while it runs is refused with a toast
    // and yields no second AfterPicture.
    assertFalse(camera.ReadyToTakePicture());
    camera.TakePicture();
    assertEquals("Taking picture already in progress.", ShadowToast.getTextOfLatestToast());
    form.awaitEvent("AfterPicture");
    assertTrue(camera.ReadyToTakePicture());
    assertEquals(1, form.events.stream().filter(e -> e.startsWith("AfterPicture")).count());
    form.events.clear();

    camera.SuppressWarnings(true);
    // The toast record is reset so the null check sees only toasts from the calls below.
    ShadowToast.reset();
    camera.TakePicture();
    camera.TakePicture();
    assertNull(ShadowToast.getLatestToast());
    form.awaitEvent("AfterPicture");
  }

  @Test
  public void aPictureThatCannotBeSavedRaisesErrorOccurred() throws Exception {
    File notADirectory = new File(Environment.getExternalStorageDirectory(), "file");
    // createNewFile returns false when the file already exists, so isFile covers a second run. A
    // file standing where a directory is needed makes saving fail.
    assertTrue(notADirectory.createNewFile() || notADirectory.isFile());
    camera.FileName("file://" + notADirectory + "/x.jpg");
    shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    camera.TakePicture();
    camera.TakePicture();
    camera.TakePicture();
    String event = form.awaitEvent("ErrorOccurred");
    // The failure is reported from the picture callback, and the camera is ready again afterwards.
    assertTrue(event, event.startsWith("ErrorOccurred[PictureCallback, "));
    assertTrue(camera.ReadyToTakePicture());
  }
}
