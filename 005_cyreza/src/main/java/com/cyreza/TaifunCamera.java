/*
 * Wraps the Android Camera API as a non-visible App Inventor component that takes still pictures
 * without a visible preview and saves them as JPEG files on external storage. Block properties
 * only store settings, which reach the camera when TakePicture starts a background capture. That
 * capture opens a camera, starts a preview on an offscreen texture, applies focus, size, white
 * balance, exposure and zoom in one setParameters call, optionally autofocuses, sets flash and
 * fires the shutter. The picture callback re-encodes and writes the file and then raises
 * AfterPicture, while failures raise ErrorOccurred; both events reset readyToTakePicture, which
 * blocks overlapping captures. The shared latestSteps string collects a trace of each step for
 * those events, and query methods open the camera briefly, read its parameters and release it, all
 * gated by two runtime permission flags.
 */
package com.cyreza;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.PermissionResultHandler;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.AsynchUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The description text is built from VERSION at compile time, so changing that constant also
 * changes what the designer shows.
 */
@DesignerComponent(version = TaifunCamera.VERSION,
        description = "Camera extension. Version " + TaifunCamera.VERSION + " as of 2019-01-31 " +
                "for App Inventor version nb174 and Companion version 2.50.",
        category = ComponentCategory.EXTENSION,
		androidMinSdk = 11,
        nonVisible = true,
        iconName = "https://extensions.example/images/icon16.png",
        helpUrl = "https://extensions.example/camera.php")

@SimpleObject(external = true)
@UsesPermissions(permissionNames =
        "android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE")
public class TaifunCamera extends AndroidNonvisibleComponent implements Component {
    private final static String LOG_TAG = "TaifunCamera";
    public static final int VERSION = 5;
    /**
     * Set once in the constructor; when true, asset paths in completeFileName are placed under the
     * AppInventor/assets folder on external storage.
     */
    private boolean isRepl = false;
    private boolean suppressWarnings;
    /**
     * Resolved against external storage by completeFileName only at save time; the forms it
     * accepts are traced there.
     */
    private String fileName = "/Pictures/picture.jpg";
    private boolean useFrontCamera = false;
    /**
     * Requested flash mode; setFlashMode falls back to auto and stores auto here when the camera
     * lacks the requested mode.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Requested white balance; unlike flash and focus, an unsupported value is skipped at capture
     * time and kept here unchanged.
     */
    private String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    /**
     * JPEG compression level passed to Bitmap.compress when the picture is re-encoded; the setter
     * caps it at 100.
     */
    private int quality = 80;
    /**
     * Upper bounds for the picture size; 0 in either one keeps the camera's current size. After
     * each capture both are overwritten with the size actually used, so later captures use that
     * size as their bound.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Stored without checking; setExposureCompensation applies it only inside the camera's
     * min..max range.
     */
    private int exposureCompensation = 0;
    /**
     * A zoom index, not a ratio; setZoom decides whether it is applied.
     */
    private int zoom = 0;
    private ComponentContainer container;
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    private Context context;
    /**
     * The camera held open, or null. Only openCamera and releaseCamera assign it, and each query
     * method releases it before returning.
     */
    private Camera cam;
    /**
     * Sensor orientation in degrees of the camera last opened, taken from CameraInfo;
     * getDisplayRotation and getRotate combine it with the screen rotation.
     */
    private int cameraRotationOffset = 0;
    /**
     * Offscreen preview target shared by every capture; the camera needs a running preview before
     * the shutter, and this lets one run without any view.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * False from the moment TakePicture hands work to the background thread until AfterPicture or
     * ErrorOccurred sets it back to true.
     */
    private boolean readyToTakePicture = true;
    private String latestSteps = ""; //steps taken so far, reported with errors to detect their cause
	/**
	 * Both flags start false in each new instance and become true only in the permission
	 * callbacks; nothing resets them, so once granted the request is not made again.
	 */
	private boolean havePermissionCamera = false;
	private boolean havePermissionWriteExternalStorage= false;

    /**
     * Keeps the container's context for the package manager, window service and toasts, and
     * creates the texture once so every capture reuses it.
     */
    public TaifunCamera(ComponentContainer container) {
        super(container.$form());
        if(form instanceof ReplForm){
            isRepl = true;
        }

        this.container = container;
        this.context = container.$context();
        Log.d(LOG_TAG, "TaifunCamera Created");
        surfaceTexture = new SurfaceTexture(0);
    }

    @SimpleProperty(description = "whether device is ready to take a picture (readyToTakePicture = true) or process of taking a picture is alredy in progress (readyToTakePicture = false)",
            category = PropertyCategory.BEHAVIOR)
    public boolean ReadyToTakePicture() {
        return readyToTakePicture;
    }

    @SimpleProperty(description = "whether Warnings should be suppressed",
            category = PropertyCategory.BEHAVIOR)
    public boolean SuppressWarnings() {
        return suppressWarnings;
    }

    @DesignerProperty(
            defaultValue = "false",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    @SimpleProperty()
    public void SuppressWarnings(boolean suppressWarnings) {
        // Only the busy toast in TakePicture checks this flag; errors are still raised as events.
        this.suppressWarnings = suppressWarnings;
    }

    @SimpleProperty(description = "whether front camera should be used",
            category = PropertyCategory.BEHAVIOR)
    public boolean UseFrontCamera() {
        return useFrontCamera;
    }

    @DesignerProperty(
            defaultValue = "False",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    @SimpleProperty()
    public void UseFrontCamera(boolean useFrontCamera) {
        // Read on every call by openCamera, the rotation helpers and the flash logic, so a change
        // applies from the next camera operation.
        this.useFrontCamera = useFrontCamera;
    }

    @SimpleProperty(description = "Flash mode.",
            category = PropertyCategory.BEHAVIOR)
    public String FlashMode() {
        return this.flashMode;
    }

    @DesignerProperty(
            defaultValue = "auto",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    @SimpleProperty()
    public void FlashMode(String flashMode) {
        // Stored without checking; setFlashMode validates it when a back-camera picture is taken.
        this.flashMode = flashMode;
    }

    @SimpleProperty(description = "File name of taken picture.",
            category = PropertyCategory.BEHAVIOR)
    public String FileName() {
        return this.fileName;
    }

    @DesignerProperty(
            defaultValue = "/Pictures/picture.jpg",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    @SimpleProperty()
    public void FileName(String fileName) {
        this.fileName = fileName;
    }

    @SimpleProperty(description = "Quality of taken picture. Possible values between 0 and 100. " +
            "0 meaning compress for small size, " +
            "100 meaning compress for max quality.",
            category = PropertyCategory.BEHAVIOR)
    public int Quality() {
        return quality;
    }

    @DesignerProperty(
            defaultValue = "80",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER)
    @SimpleProperty()
    public void Quality(int quality) {
        // Only the upper bound is enforced: 150 is stored as 100, while 50 is stored as given.
        if(quality > 100 ) this.quality = 100;
        else this.quality = quality;
    }

    @SimpleProperty(description = "Width.",
            category = PropertyCategory.BEHAVIOR)
    public int Width() {
        return width;
    }

    @DesignerProperty(
            defaultValue = "0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER)
    @SimpleProperty()
    public void Width(int width) {
        this.width = width;
    }

    @SimpleProperty(description = "Height.",
            category = PropertyCategory.BEHAVIOR)
    public int Height() {
        return height;
    }

    @DesignerProperty(
            defaultValue = "0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER)
    @SimpleProperty()
    public void Height(int height) {
        this.height = height;
    }

    @SimpleProperty(description = "Focus Mode.",
            category = PropertyCategory.BEHAVIOR)
    public String FocusMode() {
        return focusMode;
    }

    @DesignerProperty(
            defaultValue = "auto",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    @SimpleProperty()
    public void FocusMode(String focusMode) {
        // Any string is accepted here; setFocusMode checks it against the camera's list during a
        // capture and may replace it with auto.
        this.focusMode = focusMode;
    }

    @SimpleFunction(description = "Get supported picture sizes.")
    public Object SupportedPictureSizes() {
        Log.d(LOG_TAG, "SupportedPictureSizes");
        // Starts a fresh trace; openCamera and releaseCamera append their steps to it below.
        latestSteps = "SupportedPictureSizes";
        List<String> sizes = new ArrayList<>();
        // Without camera permission the request is posted to the UI thread and an empty list
        // returns at once; the outcome arrives later as PermissionGranted or PermissionDenied, and
        // the app must call again.
        if(!havePermissionCamera){
            form.runOnUiThread(new Runnable(){
                public void run() {
                    askPermissionCamera();
                }
            });
        }else {
            openCamera();
            // openCamera reports its own failures, so a null camera simply yields an empty list
            // here.
            if (cam == null) return sizes;
            Camera.Parameters params = cam.getParameters();
            // The camera is released before the list is built, so it stays open only while its
            // parameters are read.
            releaseCamera();
            try {
                for (Camera.Size size : params.getSupportedPictureSizes()) {
                    // Each entry is formatted as WIDTHxHEIGHT, for example 1920x1080.
                    sizes.add(size.width + "x" + size.height);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedPictureSizes", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }

        return sizes;
    }

    /**
     * Picks the first supported size, in the camera's own list order, whose width and height both
     * fit inside the Width and Height bounds. With bounds 1920x1080 and a list of 4000x3000,
     * 1920x1080, 1280x720, the first size is skipped and 1920x1080 is chosen. If either bound is 0
     * or no size fits, the camera keeps its current size.
     */
    private Camera.Parameters setPictureSize(Camera.Parameters params) throws Exception {
        if (width != 0 && height != 0) {
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                if (size.width <= width && size.height <= height) {
                    Log.d(LOG_TAG, "setPictureSize: " + size.width + "x" + size.height);
                    latestSteps += ", setPictureSize: " + size.width + "x" + size.height;
                    params.setPictureSize(size.width, size.height);
                    break;
                }
            }
        }
        return params;
    }

    @SimpleFunction(description = "Get supported focus modes.")
    public Object SupportedFocusModes() {
        Log.d(LOG_TAG, "SupportedFocusModes");
        latestSteps = "SupportedFocusModes";
        List<String> modes = new ArrayList<>();
        if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		}else {
			openCamera();
			if (cam == null) return modes;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			try {
				for (String mode : params.getSupportedFocusModes()) {
					modes.add(mode);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				e.printStackTrace();
				final StackTraceElement[] trace = e.getStackTrace();
				ErrorOccurred("SupportedFocusModes", latestSteps, e.getMessage(), stacktraceToString(trace));
			}
		}
        return modes;
    }

    /**
     * Tries the requested mode, then auto. Whenever the requested mode is missing, the field
     * itself becomes auto, so FocusMode reads back auto even when the camera has no auto mode and
     * nothing is set. For example, requesting macro on a camera listing only auto and fixed sets
     * auto in both the parameters and the field.
     */
    private Camera.Parameters setFocusMode(Camera.Parameters params) throws Exception{
        if (params.getSupportedFocusModes().contains(focusMode)) {
            Log.v(LOG_TAG, "setFocusMode: " + focusMode);
            latestSteps += ", setFocusMode:  " + focusMode;
            params.setFocusMode(focusMode);
        } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            Log.d(LOG_TAG, "setFocusMode: FOCUS_MODE_AUTO");
            latestSteps += ", setFocusMode: FOCUS_MODE_AUTO";
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            Log.d(LOG_TAG, "setFocusMode: none");
            latestSteps += ", setFocusMode: none";
        }
        return params;
    }

    @SimpleFunction(description = "Get supported flash modes.")
    public Object SupportedFlashModes() {
        Log.d(LOG_TAG, "SupportedFlashModes");
        latestSteps = "SupportedFlashModes";
        List<String> modes = new ArrayList<>();
        if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		}else {
			openCamera();
			if (cam == null) return modes;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			try {
				// For the front camera the list stays empty, matching takePicture, which never
				// sets a flash mode on it; the camera is still opened and released above.
				if (!useFrontCamera) {
					for (String mode : params.getSupportedFlashModes()) {
						modes.add(mode);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				e.printStackTrace();
				final StackTraceElement[] trace = e.getStackTrace();
				ErrorOccurred("SupportedFlashModes", latestSteps, e.getMessage(), stacktraceToString(trace));
			}
		}

        return modes;
    }

    /**
     * Same fallback order as setFocusMode: the requested mode, then auto, else nothing. In both
     * fallback cases the field is rewritten to auto.
     */
    private Camera.Parameters setFlashMode(Camera.Parameters params) throws Exception {
        if (params.getSupportedFlashModes().contains(flashMode)) {
            Log.v(LOG_TAG, "setFlashMode: " + flashMode);
            latestSteps += ", setFlashMode:  " + flashMode;
            params.setFlashMode(flashMode);
        } else if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            Log.v(LOG_TAG, "setFlashMode: FLASH_MODE_AUTO");
            latestSteps += ", setFlashMode: FLASH_MODE_AUTO";
            params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        } else {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            Log.v(LOG_TAG, "setFlashMode: none");
            latestSteps += ", setFlashMode: none";
        }
        return params;
    }


    @SimpleFunction(description = "Take Picture.")
    public void TakePicture() {
        Log.d(LOG_TAG, "TakePicture [useFrontCamera: " + useFrontCamera
                + ", flashMode: " + flashMode
                + ", fileName: " + fileName
                + ", quality: " + quality
                + ", width x height: " + width + "x" + height
                + ", focusMode: " + focusMode
                + "]");
        // The trace is replaced here with a header of every setting, so each capture attempt
        // starts its own log for AfterPicture or ErrorOccurred.
        latestSteps = "TakePicture ["+
                "useFrontCamera: " + useFrontCamera +
                ", flashMode: " + flashMode +
                ", fileName: " + fileName +
                ", quality: " + quality +
                ", width x height: " + width + "x" + height +
                ", focusMode: " + focusMode +
                "]";

		// At most one branch runs per call: the first call may ask for the camera, a later one for
		// storage, and only a call with both granted and no capture in progress starts a capture.
		if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		}else if(!havePermissionWriteExternalStorage){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionWriteExternalStorage();
				 }
			 });
		}else if(!readyToTakePicture){
			// A busy component shows a toast unless SuppressWarnings is on; the step is traced
			// either way, but no event is raised.
			if(!suppressWarnings){
				Toast.makeText(context, "Taking picture already in progress.", Toast.LENGTH_SHORT).show();
			}
			latestSteps += ", Taking picture already in progress";
		}else {
			// Cleared before the background task starts, so a second call made meanwhile takes the
			// busy branch above.
			readyToTakePicture = false;
			AsynchUtil.runAsynchronously(new Runnable(){
				public void run() {
					AsyncTakePicture();
				}
			});
		}
    }
    /**
     * Runs on the background thread started by TakePicture. It prepares the camera and either
     * autofocuses first or shoots directly. The shot and the file save happen later in the
     * callbacks, so returning from here does not mean the picture exists.
     */
    private void AsyncTakePicture(){
        openCamera();
        if (cam != null) {
            try {
				latestSteps += ", cancelAutoFocus";
				// Stops any autofocus still in progress on this camera before the preview is set
				// up.
				cam.cancelAutoFocus();
				latestSteps += ", setPreviewTexture";
				// The texture must be attached before startPreview, since the preview needs a
				// target for its frames.
				cam.setPreviewTexture(surfaceTexture);
				latestSteps += ", startPreview(cam)";
				// Without a preview no picture can be taken, so a failed start, already reported,
				// ends the capture here.
				if (!startPreview()) {
					releaseCamera();
					return;
				}
				// Each helper changes and returns the same parameters object, and nothing reaches
				// the camera until setParameters below. A helper that throws skips the remaining
				// ones, and the catch reports it.
				Camera.Parameters params = cam.getParameters();
				params = setFocusMode(params);
				params = setPictureSize(params);
				params = setWhiteBalance(params);
                params = setExposureCompensation(params);
				params = setZoom(params);
				Log.v(LOG_TAG, "TakePicture, setParameters");
				latestSteps += ", setParameters";
				cam.setParameters(params);

				// The camera's own values are read back after setParameters, because it may hold
				// different ones; this size is what AfterPicture reports.
				Camera.Size size = cam.getParameters().getPictureSize();
				Log.v(LOG_TAG, "TakePicture, size: " + size.width + "-" + size.height);
				latestSteps += ", size: " + size.width + "-" + size.height;
				// Overwrites the Width and Height properties with the size in use; for example,
				// bounds of 2000x2000 that picked 1920x1080 now read 1920x1080.
				width = size.width;
				height = size.height;

				String autoFocusModeUsed = cam.getParameters().getFocusMode();
				Log.v(LOG_TAG, "autoFocusModeUsed: " + autoFocusModeUsed);
				latestSteps += ", autoFocusModeUsed: " + autoFocusModeUsed;

                int exposureCompensationUsed = cam.getParameters().getExposureCompensation();
                Log.v(LOG_TAG, "exposureCompensationUsed: " + exposureCompensationUsed);
                latestSteps += ", exposureCompensationUsed: " + exposureCompensationUsed;

				String whiteBalanceUsed = cam.getParameters().getWhiteBalance();
				Log.v(LOG_TAG, "whiteBalanceUsed: " + whiteBalanceUsed);
				latestSteps += ", whiteBalanceUsed: " + whiteBalanceUsed;

				// These focus modes go through autoFocus, so the shot waits for the focus
				// callback; any other mode, such as fixed or infinity, shoots at once.
				if (autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_AUTO)
						|| autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
						|| autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
						|| autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {

					Log.v(LOG_TAG, "call autofocus");
					cam.autoFocus(autofocusCallback);
				} else {
					Log.v(LOG_TAG, "call takePicture directly");
					takePicture();
				}
			} catch (final Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                // The camera is released before reporting, so a failed capture does not keep it
                // open.
                releaseCamera();
                final StackTraceElement[] trace = e.getStackTrace();
                // This code runs on the background thread; ErrorOccurred posts the event to the UI
                // thread.
                ErrorOccurred("TakePicture", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        } else if (!readyToTakePicture) {
            // No camera faces the chosen direction. A camera that failed to open has been reported
            // already, which made the component ready again.
            ErrorOccurred("TakePicture", latestSteps, "No camera available", "");
        }
    }

    /**
     * The success flag is not checked: the picture is taken whether or not focus was reached.
     */
    private Camera.AutoFocusCallback autofocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera cam) {
            Log.d(LOG_TAG, "onAutoFocus");
			latestSteps += ", onAutoFocus";
			takePicture();
        }
    };

    /**
     * Raised from pictureCallback once the file is written. It passes the full path, the size read
     * back from the camera, the JPEG quality and the step trace. Resetting readyToTakePicture here
     * lets the next TakePicture start a capture.
     */
    @SimpleEvent(description = "Event indicating that picture has been taken")
    public void AfterPicture(String image, int width, int height, int quality, String log) {
        Log.d(LOG_TAG, "AfterPicture: " + image);
        readyToTakePicture = true;
        EventDispatcher.dispatchEvent(this, "AfterPicture", image, width, height, quality, log);
    }

    /**
     * Every failure path calls this. Setting readyToTakePicture to true ends the busy state for
     * any error, so a new capture can start after a failure.
     */
    @SimpleEvent(description = "Event indicating that an error occurrred")
    public void ErrorOccurred(String method, String log, String message, String stacktrace) {
        readyToTakePicture = true;
        Log.d(LOG_TAG, "ErrorOccurred, method: " + method + ": " + message);
        // Errors also arise on the capture thread; the event itself always runs on the UI thread.
        form.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.dispatchEvent(TaifunCamera.this, "ErrorOccurred", method, log, message, stacktrace);
            }
        });
    }

    /**
     * Receives the JPEG bytes from the camera, decodes them and re-encodes them at the Quality
     * setting, so the saved compression follows that property rather than the camera's. After the
     * try, the camera passed in is stopped and released on both outcomes.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(LOG_TAG, "onPictureTaken");
            latestSteps += ", onPictureTaken";
            try {
                final Bitmap bmp = decodeBitmap(data);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);

                String completeFileName = completeFileName(fileName);

                // The directory is everything before the last slash; for example,
                // /root/Pictures/picture.jpg yields /root/Pictures, which is created with any
                // missing parents before the write.
                int endIndex = completeFileName.lastIndexOf("/");
                String outputPath = completeFileName.substring(0, endIndex);
                File dir = new File(outputPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // try-with-resources closes the stream even when the write throws; that exception
                // then reaches the catch below.
                try (FileOutputStream out = new FileOutputStream(completeFileName)) {
                    out.write(bytes.toByteArray());
                }
				// Fired only after the file has been fully written and closed.
				AfterPicture(completeFileName, width, height, quality, latestSteps);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("PictureCallback", latestSteps, e.getMessage(), stacktraceToString(trace));
            }

            // Runs after both the success and the error path, ending the preview started in
            // startPreview.
            camera.stopPreview();
            camera.release();
        }
    };

    /**
     * Called either directly from AsyncTakePicture or from the autofocus callback. Flash is the
     * last setting changed before the shutter, and only for a back camera on a device that reports
     * the flash feature; a front camera keeps whatever flash mode it already has.
     */
    private void takePicture() {
        Log.d(LOG_TAG, "takePicture");
        latestSteps += ", takePicture";
        try {
            if (!useFrontCamera && hasFlash()) {
                Camera.Parameters params = cam.getParameters();
                params = setFlashMode(params);
                cam.setParameters(params);
            }
			// Only the JPEG callback is given; the shutter and raw callbacks are null.
			cam.takePicture(null, null, pictureCallback);
		} catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
			final StackTraceElement[] trace = e.getStackTrace();
            releaseCamera();
            ErrorOccurred("takePicture", latestSteps, e.getMessage(), stacktraceToString(trace));
        }
    }

    /**
     * Releases any camera still held, then scans camera indexes and opens the first one facing the
     * chosen direction. If opening a matching camera throws, the error is reported and the scan
     * goes on to the next matching index. When no camera matches, cam is left null by the release
     * above; without the camera feature nothing is opened.
     */
    private void openCamera() {
        Log.v(LOG_TAG, "openCamera");
        latestSteps += ", openCamera";
        try {
            boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (hasCamera) {
                latestSteps += ", hasCamera";
                releaseCamera();
                latestSteps += ", cameraInfo";
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int count = Camera.getNumberOfCameras();
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    int facing = useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    if (cameraInfo.facing == facing) {
                        try {
                            cam = Camera.open(i);
                            latestSteps += ", cameraIndex: " + i;
                            // Saved for the rotation arithmetic in startPreview; it belongs to the
                            // camera index just opened.
                            cameraRotationOffset = cameraInfo.orientation;
                            break; // the first camera that opens is used
                        } catch (RuntimeException e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                            e.printStackTrace();
                            final StackTraceElement[] trace = e.getStackTrace();
                            ErrorOccurred("openCamera(1)", latestSteps, e.getMessage(), stacktraceToString(trace));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures of the feature check or the camera enumeration, reported under a
            // different method name than a failed open.
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
            final StackTraceElement[] trace = e.getStackTrace();
            ErrorOccurred("openCamera(2)", latestSteps, e.getMessage(), stacktraceToString(trace));
        }
    }

    /**
     * Does nothing to the camera when none is held, so callers may call it unconditionally; cam is
     * nulled so later null checks treat the camera as closed.
     */
    private void releaseCamera() {
        Log.v(LOG_TAG, "releaseCamera");
        latestSteps += ", releaseCamera";
        if (cam != null) {
            cam.release();
            cam = null;
        }
    }

    /**
     * Sets two rotations before starting the preview, the one applied to the captured JPEG and the
     * preview display orientation, both derived from the screen rotation and the sensor
     * orientation. It returns false after reporting through ErrorOccurred, and true once the
     * preview is running.
     */
    private boolean startPreview() {
        try {
            Log.v(LOG_TAG, "startPreview");
            latestSteps += ", startPreview";
            int degrees = getDegrees();
            int displayRotation = getDisplayRotation(degrees);
            int rotate = getRotate(degrees);
            Camera.Parameters params = cam.getParameters();
            // setRotation concerns the captured JPEG, while setDisplayOrientation below affects
            // only the preview frames.
            params.setRotation(rotate);
            cam.setParameters(params);
            cam.setDisplayOrientation(displayRotation);
            cam.startPreview();
            Log.v(LOG_TAG, "preview started");
            latestSteps += ", preview started";
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error setting camera preview: " + e.getMessage(), e);
            e.printStackTrace();
            final StackTraceElement[] trace = e.getStackTrace();
            ErrorOccurred("startPreview", latestSteps, e.getMessage(), stacktraceToString(trace));
            return false;
        }
    }

    /**
     * Converts the display's rotation constant to degrees, for example ROTATION_90 to 90; an
     * unmatched value leaves 0.
     */
    private int getDegrees() {
        latestSteps += ", getDegrees";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * For the back camera this is sensor minus screen rotation: sensor 90 with screen 0 gives (90
     * - 0 + 360) % 360 = 90, and screen 90 gives 0. For the front camera the sum is mirrored:
     * sensor 270 with screen 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. Adding
     * 360 before % keeps a negative difference within 0..359.
     */
    private int getDisplayRotation(int degrees) {
        int displayRotation;
        if (useFrontCamera) {
            displayRotation = (cameraRotationOffset + degrees) % 360;
            displayRotation = (360 - displayRotation) % 360;
        } else {
            displayRotation = (cameraRotationOffset - degrees + 360) % 360;
        }
        Log.v(LOG_TAG, "rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + degrees + " = " + displayRotation);
        latestSteps += ", rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + degrees + " = " + displayRotation;
        return displayRotation;
    }

    /**
     * Unlike getDisplayRotation, there is no mirroring: the front camera adds the screen rotation
     * and the back camera subtracts it. For example, sensor 270, screen 90, front gives (270 + 360
     * + 90) % 360 = 0, and sensor 90, screen 270, back gives (90 + 360 - 270) % 360 = 180.
     */
    private int getRotate(int degrees) {
        int rotate;
        if (useFrontCamera) {
            rotate = (cameraRotationOffset + 360 + degrees) % 360;
        } else {
            rotate = (cameraRotationOffset + 360 - degrees) % 360;
        }
        Log.v(LOG_TAG, "screenshot rotation: " + cameraRotationOffset + " / " + degrees + " = " + rotate);
        latestSteps += ", screenshot rotation: " + cameraRotationOffset + " / " + degrees + " = " + rotate;
        return rotate;
    }

    /**
     * Checks a device-wide feature, not the opened camera; takePicture combines it with the
     * back-camera test.
     */
    private boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private String completeFileName(String fileName) {
        File sd = Environment.getExternalStorageDirectory();
        String completeFileName = fileName;
        if (fileName.startsWith("file:///")) {
            completeFileName = fileName.substring(7);
        } else if (fileName.startsWith("//")) { //asset
            completeFileName = fileName.substring(2);
            if(isRepl){
                completeFileName = Environment.getExternalStorageDirectory().getPath()+"/AppInventor/assets/"+completeFileName;
            }
        }else if (fileName.startsWith("/")) {
            if (!fileName.startsWith(sd.toString()))
                completeFileName = sd + fileName;
        } else {
            completeFileName = sd + File.separator + fileName;
        }


        Log.v(LOG_TAG, "completeFileName= " + completeFileName);
        latestSteps += ", completeFileName= " + completeFileName;

        return completeFileName;
    }

    /**
     * One frame per line, each followed by a newline; a null array gives an empty string.
     */
    private static String stacktraceToString(StackTraceElement[] stackTraceElements) {
        String traceString;
        if (stackTraceElements == null) {
            traceString = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append(stackTraceElement.toString()).append("\n");
            }
            traceString = sb.toString();
        }
        return traceString;
    }

    /**
     * Returns null when data is null; otherwise returns whatever decodeByteArray produces for the
     * bytes.
     */
    private static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;                     //Disable Dithering mode
        bfOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        bfOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        // A 32 * 1024 = 32768-byte scratch buffer for the decoder to use during decoding.
        bfOptions.inTempStorage = new byte[32 * 1024];
        if (data != null)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bfOptions);

        return bitmap;
    }

    /**
     * flatten joins every camera parameter into one semicolon-separated key=value string. Unlike
     * the Supported methods, this does not reset latestSteps, so the open and release steps are
     * appended to the existing trace.
     */
    @SimpleProperty(description = "Return a single string with all the camera parameters.",
			category = PropertyCategory.BEHAVIOR)
	public String Parameters() {
        String result = "";
        if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		} else {
			openCamera();
			if (cam == null) return result;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			result = params.flatten();
		}
		return result;
	}

    @SimpleProperty(description = "Exposure Compensation Index. " +
            "The range is from MinExposureCompensation to MaxExposureCompensation. " +
            "0 means exposure is not adjusted.",
            category = PropertyCategory.BEHAVIOR)
    public int ExposureCompensation() {
        return exposureCompensation;
    }

    @DesignerProperty(
            defaultValue = "0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER)
    @SimpleProperty()
    public void ExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    /**
     * Applies the index only within the camera's min..max. With a range of -3..3, 2 is set, while
     * 5 is traced as ignored and the camera keeps its current value. When both limits are 0, only
     * 0 passes.
     */
    private Camera.Parameters setExposureCompensation(Camera.Parameters params) throws Exception {
	    int max = params.getMaxExposureCompensation();
        int min = params.getMinExposureCompensation();
        if (exposureCompensation >= min && exposureCompensation <= max) {
            Log.d(LOG_TAG, "setExposureCompensation: " + exposureCompensation);
            latestSteps += ", setExposureCompensation: " + exposureCompensation;
            params.setExposureCompensation(exposureCompensation);
        }else{
            Log.d(LOG_TAG, "setExposureCompensation: " + exposureCompensation + " is not valid, ignored");
            latestSteps += ", setExposureCompensation: " + exposureCompensation + " is not valid, ignored";
        }
        return params;
    }

	@SimpleProperty(description = "Minimum exposure compensation index (<=0). " +
            "If both this method and ExposureCompensationMax return 0, " +
            "exposure compensation is not supported.",
			category = PropertyCategory.BEHAVIOR)
	public int ExposureCompensationMin() {
	    // Returns 0 when permission is missing, when no camera opens, and when the camera's
	    // minimum really is 0. Like Parameters, it appends to latestSteps without resetting it.
	    int result = 0;
	    if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		} else {
			openCamera();
			if (cam == null) return result;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			result = params.getMinExposureCompensation();
		}
		return result;
	}

	@SimpleProperty(description = "Maximum exposure compensation index (>=0). " +
            "If both this method and ExposureCompensationMin return 0, " +
            "exposure compensation is not supported.",
			category = PropertyCategory.BEHAVIOR)
	public int ExposureCompensationMax() {
        // Same flow as ExposureCompensationMin, reading the maximum instead.
        int result = 0;
        if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		} else {
			openCamera();
			if (cam == null) return result;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			result = params.getMaxExposureCompensation();
		}
		return result;
	}

    @SimpleFunction(description = "Get supported white balance.")
    public Object SupportedWhiteBalance() {
        Log.d(LOG_TAG, "SupportedWhiteBalance");
        latestSteps = "SupportedWhiteBalance";
        List<String> modes = new ArrayList<>();
		if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		}else {

			openCamera();
			if (cam == null) return modes;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			try {
				for (String mode : params.getSupportedWhiteBalance()) {
					modes.add(mode);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				e.printStackTrace();
				final StackTraceElement[] trace = e.getStackTrace();
				ErrorOccurred("SupportedWhiteBalance", latestSteps, e.getMessage(), stacktraceToString(trace));
			}
		}
        return modes;
    }

    @SimpleProperty(description = "White balance.",
            category = PropertyCategory.BEHAVIOR)
    public String WhiteBalance() {
        return this.whiteBalance;
    }

    @DesignerProperty(
            defaultValue = "auto",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    @SimpleProperty()
    public void WhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * There is no fallback: an unsupported value is skipped without a trace entry, and the field
     * keeps it, so WhiteBalance reads back the requested value.
     */
    private Camera.Parameters setWhiteBalance(Camera.Parameters params) throws Exception {
        if (params.getSupportedWhiteBalance().contains(whiteBalance)) {
            Log.v(LOG_TAG, "setWhiteBalance: " + whiteBalance);
            latestSteps += ", setWhiteBalance:  " + whiteBalance;
            params.setWhiteBalance(whiteBalance);
        }
        return params;
    }

    @SimpleFunction(description = "Get supported flash modes.")
    public Object SupportedZoomRatios() {
        Log.d(LOG_TAG, "SupportedZoomRatios");
        latestSteps = "SupportedZoomRatios";
        List<String> modes = new ArrayList<>();
		if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		}else {
			openCamera();
			if (cam == null) return modes;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			try {
				for (Integer mode : params.getZoomRatios()) {
					// The camera gives each ratio as an integer in hundredths, for example 100 for
					// 1x and 150 for 1.5x, and it is returned here as a string; list position i
					// matches zoom index i.
					modes.add(mode.toString());
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				e.printStackTrace();
				final StackTraceElement[] trace = e.getStackTrace();
				ErrorOccurred("SupportedZoomRatios", latestSteps, e.getMessage(), stacktraceToString(trace));
			}
		}
        return modes;
    }

    @SimpleProperty(description = "Zoom.",
            category = PropertyCategory.BEHAVIOR)
    public int Zoom() {
        return zoom;
    }

    @DesignerProperty(
            defaultValue = "0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER)
    @SimpleProperty()
    public void Zoom(int zoom) {
        this.zoom = zoom;
    }


	/**
	 * The highest index setZoom accepts; it is also 0 when permission is missing or no camera
	 * opens.
	 */
	@SimpleProperty(description = "Maximum zoom.",
			category = PropertyCategory.BEHAVIOR)
	public int ZoomMax() {
        int result = 0;
        if(!havePermissionCamera){
			form.runOnUiThread(new Runnable(){
                 public void run() {
					askPermissionCamera();
				 }
			 });
		} else {
			openCamera();
			if (cam == null) return result;
			Camera.Parameters params = cam.getParameters();
			releaseCamera();
			result = params.getMaxZoom();
		}
		return result;
	}

    private Camera.Parameters setZoom(Camera.Parameters params) throws Exception {
        // Applied only from 0 up to the camera's maximum zoom index. Any other value leaves the
        // camera's zoom unchanged.
        if (zoom >= 0 && zoom <= params.getMaxZoom()) {
            Log.v(LOG_TAG, "setZoom: " + zoom);
            latestSteps += ", setZoom:  " + zoom;
            params.setZoom(zoom);
        }
        return params;
    }

	/**
	 * Runs on the UI thread, posted by each camera method that lacks permission. A grant sets
	 * havePermissionCamera and raises PermissionGranted with CAMERA. A denial raises
	 * PermissionDenied and leaves the flag false, so the next call asks again.
	 */
	private void askPermissionCamera() {
		Log.d(LOG_TAG, "askPermissionCamera");

		form.askPermission(Manifest.permission.CAMERA,
				new PermissionResultHandler() {
                    @Override
					public void HandlePermissionResponse(String permission, boolean granted) {
						if (granted) {
							Log.d(LOG_TAG, "HandlePermissionResponse, granted: " + permission);
							havePermissionCamera = true;
							PermissionGranted("CAMERA");
						} else {
							Log.d(LOG_TAG, "HandlePermissionResponse, denied: " + permission);
							PermissionDenied("CAMERA");
						}
					}
				});
	}

	/**
	 * Same pattern for storage, which only TakePicture checks before starting a capture; the name
	 * passed to the events is WRITE_EXTERNAL_STORAGE.
	 */
	private void askPermissionWriteExternalStorage() {
		Log.d(LOG_TAG, "askPermissionWriteExternalStorage");

		form.askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        new PermissionResultHandler() {
            @Override
            public void HandlePermissionResponse(String permission, boolean granted) {
                if (granted) {
                    Log.d(LOG_TAG, "HandlePermissionResponse, granted: " + permission);
						havePermissionWriteExternalStorage = true;
						PermissionGranted("WRITE_EXTERNAL_STORAGE");
					} else {
						Log.d(LOG_TAG, "HandlePermissionResponse, denied: " + permission);
						PermissionDenied("WRITE_EXTERNAL_STORAGE");
					}
				}
			});
		}

    /**
     * Raised with the short name CAMERA or WRITE_EXTERNAL_STORAGE; the call that triggered the
     * request is not retried, so the app must repeat it.
     */
    @SimpleEvent(description = "Permission has been granted.")
    public void PermissionGranted(String permissionName) {
        Log.d(LOG_TAG, "PermissionGranted");
        EventDispatcher.dispatchEvent(this, "PermissionGranted", permissionName);
    }

    @SimpleEvent(description = "Permission has been denied.")
    public void PermissionDenied(String permissionName) {
        Log.d(LOG_TAG, "PermissionDenied");
        EventDispatcher.dispatchEvent(this, "PermissionDenied", permissionName);
    }

}
