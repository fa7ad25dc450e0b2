/*
 * Drives the device's camera through the legacy android.hardware.Camera API as a non-visible
 * component. It takes a still JPEG with no on-screen preview, saves it under external storage and
 * reports what the chosen camera supports. A capture request checks permissions and a busy flag,
 * then moves to a background thread. That thread opens the camera, starts a preview into an
 * offscreen texture, applies the stored settings and either autofocuses or shoots at once. The
 * picture callback writes the file and fires AfterPicture, while failures fire ErrorOccurred, and
 * both events carry a running trail of the steps taken.
 */
package com.cyreza;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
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
import java.util.Iterator;
import java.util.List;

/**
 * Camera
 */

@DesignerComponent(version = TaifunCamera.VERSION,
        category = ComponentCategory.EXTENSION,
        description = "Camera extension. Version " + TaifunCamera.VERSION + " as of 2019-01-31 for App Inventor version nb174 and Companion version 2.50.",
        helpUrl = "https://extensions.example/camera.php",
        nonVisible = true,
        iconName = "https://extensions.example/images/icon16.png",
        androidMinSdk = 11)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE")
public class TaifunCamera extends AndroidNonvisibleComponent implements Component {
    private static final String LOG_TAG = "TaifunCamera";

    /**
     * Version number built into the designer description through the annotation above.
     */
    public static final int VERSION = 5;

    /**
     * Context used for the busy toast, the package-manager feature checks and the window service
     * that gives the display rotation.
     */
    private Context context;
    private ComponentContainer container;
    /**
     * True only when the host form is a ReplForm; completeFileName then maps names starting with
     * two slashes into an assets folder under external storage.
     */
    private boolean isRepl = false;

    /**
     * Only silences the busy toast in TakePicture; errors still fire ErrorOccurred.
     */
    private boolean suppressWarnings;
    /**
     * Path of the saved picture, resolved by completeFileName against external storage just before
     * writing; the default lands in a Pictures folder under the storage root.
     */
    private String fileName = "/Pictures/picture.jpg";
    private boolean useFrontCamera = false;
    /**
     * Requested flash mode; setFlashMode replaces it with auto when the camera does not list it,
     * so the property can read back differently after a capture.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Requested white balance, applied only if the camera lists it; unlike focus and flash it is
     * never rewritten.
     */
    private String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    /**
     * JPEG quality passed to Bitmap.compress when the captured picture is re-encoded.
     */
    private int quality = 80;
    /**
     * Upper bounds for the picture size, where 0 in either leaves the camera's own size. After
     * each capture both are overwritten with the size the camera actually used, so the next
     * capture is bounded by that size.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Exposure index and zoom index, each applied only when inside the range the camera reports.
     */
    private int exposureCompensation = 0;
    private int zoom = 0;
    /**
     * Requested focus mode; like flashMode it falls back to auto when unsupported, and the mode
     * the camera ends up with decides whether the capture autofocuses first.
     */
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    /**
     * Sensor orientation in degrees of the camera last opened, copied from CameraInfo in
     * openCamera and used by both rotation formulas.
     */
    private int cameraRotationOffset = 0;
    /**
     * Busy flag for TakePicture: cleared when a capture is handed off and set again only by
     * AfterPicture or ErrorOccurred, so a capture must end in one of those events before another
     * is accepted.
     */
    private boolean readyToTakePicture = true;
    /**
     * Comma-separated trail of steps, reset at the start of TakePicture and of the list queries,
     * appended to by the helpers and sent as the log argument of both events. Parameters, the
     * exposure bounds and ZoomMax do not reset it, so their steps extend the previous trail.
     */
    private String latestSteps = "";

    /**
     * Set true only when the matching permission request is granted and never cleared; while
     * false, a call that needs it requests the permission and returns its default instead of
     * waiting.
     */
    private boolean havePermissionCamera = false;
    private boolean havePermissionWriteExternalStorage = false;

    /**
     * The camera currently held, or null; releaseCamera nulls it, and openCamera leaves it null
     * when no camera facing the chosen way opens.
     */
    private Camera cam;
    /**
     * Offscreen target handed to setPreviewTexture, so a preview can run although the component
     * shows no view; created once and reused by every capture.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Records whether the host form is a ReplForm and creates the offscreen texture once; no
     * camera is opened here.
     */
    public TaifunCamera(ComponentContainer container) {
        super(container.$form());
        if (form instanceof ReplForm) {
            isRepl = true;
        }
        this.container = container;
        context = container.$context();
        Log.d(LOG_TAG, "TaifunCamera Created");
        surfaceTexture = new SurfaceTexture(0);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "whether device is ready to take a picture (readyToTakePicture = true) or process of taking a picture is alredy in progress (readyToTakePicture = false)")
    public boolean ReadyToTakePicture() {
        return readyToTakePicture;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "whether Warnings should be suppressed")
    public boolean SuppressWarnings() {
        return suppressWarnings;
    }

    @DesignerProperty(defaultValue = "false", editorType = "boolean")
    @SimpleProperty
    public void SuppressWarnings(boolean suppressWarnings) {
        this.suppressWarnings = suppressWarnings;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "whether front camera should be used")
    public boolean UseFrontCamera() {
        return useFrontCamera;
    }

    @DesignerProperty(defaultValue = "False", editorType = "boolean")
    @SimpleProperty
    public void UseFrontCamera(boolean useFrontCamera) {
        // Read again by openCamera, the rotation formulas and the flash step, so changing it
        // between captures switches all three.
        this.useFrontCamera = useFrontCamera;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Flash mode.")
    public String FlashMode() {
        return flashMode;
    }

    @DesignerProperty(defaultValue = Camera.Parameters.FLASH_MODE_AUTO, editorType = "string")
    @SimpleProperty
    public void FlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "File name of taken picture.")
    public String FileName() {
        return fileName;
    }

    @DesignerProperty(defaultValue = "/Pictures/picture.jpg", editorType = "string")
    @SimpleProperty
    public void FileName(String fileName) {
        this.fileName = fileName;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Quality of taken picture. Possible values between 0 and 100. 0 meaning compress for small size, 100 meaning compress for max quality.")
    public int Quality() {
        return quality;
    }

    @DesignerProperty(defaultValue = "80", editorType = "non_negative_integer")
    @SimpleProperty
    public void Quality(int quality) {
        // Only values above 100 are clamped, so 150 becomes 100, while values below 0 are stored
        // as given.
        if (quality > 100) {
            this.quality = 100;
        } else {
            this.quality = quality;
        }
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Width.")
    public int Width() {
        return width;
    }

    @DesignerProperty(defaultValue = "0", editorType = "non_negative_integer")
    @SimpleProperty
    public void Width(int width) {
        // Takes effect on the next capture through setPictureSize; 0 means no bound.
        this.width = width;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Height.")
    public int Height() {
        return height;
    }

    @DesignerProperty(defaultValue = "0", editorType = "non_negative_integer")
    @SimpleProperty
    public void Height(int height) {
        this.height = height;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Focus Mode.")
    public String FocusMode() {
        return focusMode;
    }

    @DesignerProperty(defaultValue = Camera.Parameters.FOCUS_MODE_AUTO, editorType = "string")
    @SimpleProperty
    public void FocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    @SimpleFunction(description = "Get supported picture sizes.")
    public Object SupportedPictureSizes() {
        Log.d(LOG_TAG, "SupportedPictureSizes");
        latestSteps = "SupportedPictureSizes";
        List<String> list = new ArrayList<String>();

        // Without camera permission the request is posted to the UI thread and the empty list is
        // returned at once; the call has to be repeated after PermissionGranted.
        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            // The parameters are read and the camera released before the list is built, so nothing
            // stays open; a null cam means no camera facing the chosen way opened, and the empty
            // list is returned.
            openCamera();
            if (cam == null) return list;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            try {
                for (Size s : params.getSupportedPictureSizes()) {
                    // Each size becomes text such as 1920x1080.
                    list.add(s.width + "x" + s.height);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedPictureSizes", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }
        return list;
    }

    private Camera.Parameters setPictureSize(Camera.Parameters params) throws Exception {
        // Runs only when both bounds are non-zero. Example: bounds 1920 by 1080 with supported
        // sizes 4000x3000, 1920x1080, 1280x720 in that order skip 4000x3000 and pick 1920x1080,
        // even though 1280x720 would also fit. If no size fits, the camera's current size stays.
        if (!(width == 0 || height == 0)) {
            boolean pictureSizeFound = false;
            Size supportedSize;
            // the first supported size that fits into width x height is used
            for (Iterator<Size> it = params.getSupportedPictureSizes().iterator(); it.hasNext() && !pictureSizeFound; ) {
                supportedSize = (it.next());
                if ((supportedSize.width <= width) && (supportedSize.height <= height)) {
                    pictureSizeFound = true;
                    Log.d(LOG_TAG, "setPictureSize: " + supportedSize.width + "x" + supportedSize.height);
                    latestSteps = latestSteps + ", setPictureSize: " + supportedSize.width + "x" + supportedSize.height;
                    params.setPictureSize(supportedSize.width, supportedSize.height);
                }
            }
        }
        return params;
    }

    @SimpleFunction(description = "Get supported focus modes.")
    public Object SupportedFocusModes() {
        Log.d(LOG_TAG, "SupportedFocusModes");
        latestSteps = "SupportedFocusModes";
        List<String> list = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return list;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            try {
                // Modes are copied as the camera names them, so any of them can be stored in
                // FocusMode.
                for (String s : params.getSupportedFocusModes()) {
                    list.add(s);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedFocusModes", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }
        return list;
    }

    private Camera.Parameters setFocusMode(Camera.Parameters params) throws Exception {
        // Three outcomes: the requested mode if listed, else auto if listed, else the camera's
        // mode is left alone. In both fallback cases the field becomes auto, so FocusMode reads
        // auto afterwards, and AsyncTakePicture decides by the mode the camera then reports.
        if (params.getSupportedFocusModes().contains(focusMode)) {
            Log.v(LOG_TAG, "setFocusMode: " + focusMode);
            latestSteps = latestSteps + ", setFocusMode:  " + focusMode;
            params.setFocusMode(focusMode);
        } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            Log.d(LOG_TAG, "setFocusMode: FOCUS_MODE_AUTO");
            latestSteps = latestSteps + ", setFocusMode: FOCUS_MODE_AUTO";
            params.setFocusMode(focusMode);
        } else {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            Log.d(LOG_TAG, "setFocusMode: none");
            latestSteps = latestSteps + ", setFocusMode: none";
        }
        return params;
    }

    @SimpleFunction(description = "Get supported flash modes.")
    public Object SupportedFlashModes() {
        Log.d(LOG_TAG, "SupportedFlashModes");
        latestSteps = "SupportedFlashModes";
        List<String> list = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return list;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            try {
                // The front camera yields an empty list here, matching takePicture, which sets
                // flash only on the back camera.
                if (!useFrontCamera) {
                    for (String s : params.getSupportedFlashModes()) {
                        list.add(s);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedFlashModes", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }
        return list;
    }

    private Camera.Parameters setFlashMode(Camera.Parameters params) throws Exception {
        // Same three-way fallback as setFocusMode: the requested mode, else auto, else no change,
        // with the field reset to auto in both fallback cases. Called only from takePicture, after
        // the other settings are applied.
        if (params.getSupportedFlashModes().contains(flashMode)) {
            Log.v(LOG_TAG, "setFlashMode: " + flashMode);
            latestSteps = latestSteps + ", setFlashMode:  " + flashMode;
            params.setFlashMode(flashMode);
        } else if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            Log.v(LOG_TAG, "setFlashMode: FLASH_MODE_AUTO");
            latestSteps = latestSteps + ", setFlashMode: FLASH_MODE_AUTO";
            params.setFlashMode(flashMode);
        } else {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            Log.v(LOG_TAG, "setFlashMode: none");
            latestSteps = latestSteps + ", setFlashMode: none";
        }
        return params;
    }

    @SimpleFunction(description = "Take Picture.")
    public void TakePicture() {
        Log.d(LOG_TAG, "TakePicture [useFrontCamera: " + useFrontCamera +
                ", flashMode: " + flashMode +
                ", fileName: " + fileName +
                ", quality: " + quality +
                ", width x height: " + width + "x" + height +
                ", focusMode: " + focusMode + "]");
        // The same summary that goes to the log starts a fresh step trail for this capture.
        latestSteps = "TakePicture [useFrontCamera: " + useFrontCamera +
                ", flashMode: " + flashMode +
                ", fileName: " + fileName +
                ", quality: " + quality +
                ", width x height: " + width + "x" + height +
                ", focusMode: " + focusMode + "]";

        // The checks run in order and only one acts per call: camera permission, then storage
        // permission, then the busy flag. On a fresh component with both permissions granted, the
        // first call only asks for the camera, the second only asks for storage, and the third
        // captures.
        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else if (!havePermissionWriteExternalStorage) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionWriteExternalStorage();
                }
            });
        } else if (!readyToTakePicture) {
            // A refused capture fires no event; it only toasts, unless suppressed, and notes the
            // refusal in the trail.
            if (!suppressWarnings) {
                Toast.makeText(context, "Taking picture already in progress.", Toast.LENGTH_SHORT).show();
            }
            latestSteps = latestSteps + ", Taking picture already in progress";
        } else {
            // Cleared before the background task starts, so a second TakePicture arriving
            // meanwhile is refused.
            readyToTakePicture = false;
            AsynchUtil.runAsynchronously(new Runnable() {
                @Override
                public void run() {
                    AsyncTakePicture();
                }
            });
        }
    }

    /**
     * Runs on the background thread. On success it leaves the camera open for the autofocus or
     * picture callback to finish with; on failure it releases the camera and ErrorOccurred clears
     * the busy state.
     */
    private void AsyncTakePicture() {
        openCamera();

        if (cam != null) {
            try {
                latestSteps = latestSteps + ", cancelAutoFocus";
                // Any autofocus still running is stopped before the preview target is attached.
                cam.cancelAutoFocus();

                latestSteps = latestSteps + ", setPreviewTexture";
                cam.setPreviewTexture(surfaceTexture);

                latestSteps = latestSteps + ", startPreview(cam)";
                // Without a preview no picture can be taken, so a failed start, already reported,
                // ends the capture here.
                if (!startPreview()) {
                    releaseCamera();
                    return;
                }

                // All settings but flash are gathered into one Parameters object and applied with
                // a single setParameters call; a helper that throws aborts the capture through the
                // catch below.
                Camera.Parameters params = cam.getParameters();
                params = setFocusMode(params);
                params = setPictureSize(params);
                params = setWhiteBalance(params);
                params = setExposureCompensation(params);
                params = setZoom(params);

                Log.v(LOG_TAG, "TakePicture, setParameters");
                latestSteps = latestSteps + ", setParameters";
                cam.setParameters(params);

                // The camera is asked again, so the trail and the stored width and height record
                // what it accepted rather than what was requested.
                Size s = cam.getParameters().getPictureSize();
                Log.v(LOG_TAG, "TakePicture, size: " + s.width + "-" + s.height);
                latestSteps = latestSteps + ", size: " + s.width + "-" + s.height;
                width = s.width;
                height = s.height;

                String autoFocusModeUsed = cam.getParameters().getFocusMode();
                Log.v(LOG_TAG, "autoFocusModeUsed: " + autoFocusModeUsed);
                latestSteps = latestSteps + ", autoFocusModeUsed: " + autoFocusModeUsed;
                int exposureCompensationUsed = cam.getParameters().getExposureCompensation();
                Log.v(LOG_TAG, "exposureCompensationUsed: " + exposureCompensationUsed);
                latestSteps = latestSteps + ", exposureCompensationUsed: " + exposureCompensationUsed;
                String whiteBalanceUsed = cam.getParameters().getWhiteBalance();
                Log.v(LOG_TAG, "whiteBalanceUsed: " + whiteBalanceUsed);
                latestSteps = latestSteps + ", whiteBalanceUsed: " + whiteBalanceUsed;

                // Only these four modes trigger an autofocus pass before the shot; any other mode,
                // such as fixed or infinity focus, shoots at once.
                if (autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
                        autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
                        autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ||
                        autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    Log.v(LOG_TAG, "call autofocus");
                    // The capture continues in autofocusCallback; the camera stays open and
                    // TakePicture stays refused until an event fires.
                    cam.autoFocus(autofocusCallback);
                } else {
                    Log.v(LOG_TAG, "call takePicture directly");
                    takePicture();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                // The camera is released before reporting, because no callback will run to release
                // it after a failed setup step.
                releaseCamera();
                final StackTraceElement[] trace = e.getStackTrace();
                // This runs on a background thread; ErrorOccurred posts the event to the UI thread.
                ErrorOccurred("TakePicture", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        } else if (!readyToTakePicture) {
            // No camera faces the chosen direction. A camera that failed to open has been reported
            // already, which made the component ready again.
            ErrorOccurred("TakePicture", latestSteps, "No camera available", "");
        }
    }

    /**
     * The success flag is ignored: the picture is taken whether or not focus was reached, so a
     * failed focus does not stall the capture.
     */
    private Camera.AutoFocusCallback autofocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            Log.d(LOG_TAG, "onAutoFocus");
            latestSteps = latestSteps + ", onAutoFocus";
            takePicture();
        }
    };

    @SimpleEvent(description = "Event indicating that picture has been taken")
    public void AfterPicture(String image, int width, int height, int quality, String log) {
        Log.d(LOG_TAG, "AfterPicture: " + image);
        readyToTakePicture = true;
        EventDispatcher.dispatchEvent(this, "AfterPicture", image, width, height, quality, log);
    }

    @SimpleEvent(description = "Event indicating that an error occurrred")
    public void ErrorOccurred(String method, String log, String message, String stacktrace) {
        // The busy flag is cleared at once on the calling thread while only the event is posted,
        // so any error, including one from a query block, frees TakePicture.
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
     * Receives the JPEG bytes, decodes them and re-encodes them at quality, so the stored file has
     * the requested compression rather than the camera's. Whether writing succeeds or fails, the
     * preview is stopped and the camera released afterwards.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(LOG_TAG, "onPictureTaken");
            latestSteps = latestSteps + ", onPictureTaken";

            try {
                // Null data yields a null bitmap, and the compress call then throws, which the
                // catch reports.
                Bitmap bmp = decodeBitmap(data);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);

                String completeFileName = completeFileName(fileName);
                // The directory part is everything before the last slash and is created if absent;
                // a name with no slash makes substring throw, and the catch reports it.
                int endIndex = completeFileName.lastIndexOf("/");
                String outputPath = completeFileName.substring(0, endIndex);
                File dir = new File(outputPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                try (FileOutputStream out = new FileOutputStream(completeFileName)) {
                    out.write(bytes.toByteArray());
                }

                // Fires only after the file has been written and closed by the try-with-resources
                // block.
                AfterPicture(completeFileName, width, height, quality, latestSteps);

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("PictureCallback", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
            // These run after both success and failure, so the camera is freed either way.
            camera.stopPreview();
            camera.release();
        }
    };

    /**
     * Reached either directly from AsyncTakePicture or from the autofocus callback; it triggers
     * the actual capture and leaves the result to pictureCallback.
     */
    private void takePicture() {
        Log.d(LOG_TAG, "takePicture");
        latestSteps = latestSteps + ", takePicture";

        try {
            // Flash is set only for the back camera on a device reporting a flash, in its own
            // setParameters call just before the shot. Only the JPEG callback is passed; the
            // shutter and raw callbacks are null.
            if (!useFrontCamera) {
                if (hasFlash()) {
                    Camera.Parameters params = cam.getParameters();
                    params = setFlashMode(params);
                    cam.setParameters(params);
                }
            }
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
     * Opens the first camera facing the chosen way into cam and records its orientation. When none
     * facing that way opens, cam stays null after the release step and no event fires for it, so
     * callers check for null.
     */
    private void openCamera() {
        Log.v(LOG_TAG, "openCamera");
        latestSteps = latestSteps + ", openCamera";

        try {
            boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (hasCamera) {
                latestSteps = latestSteps + ", hasCamera";
                // Any camera already held by this component is released first, because a held
                // camera cannot be opened again. The query methods release it themselves once
                // they have read its parameters.
                releaseCamera();

                latestSteps = latestSteps + ", cameraInfo";
                Camera.CameraInfo info = new Camera.CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, info);
                    // useFrontCamera picks front or back; the wanted facing is the same on every
                    // pass.
                    int facing = useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    if (info.facing == facing) {
                        try {
                            cam = Camera.open(camIdx);
                            latestSteps = latestSteps + ", cameraIndex: " + camIdx;
                            cameraRotationOffset = info.orientation;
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
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
            final StackTraceElement[] trace = e.getStackTrace();
            ErrorOccurred("openCamera(2)", latestSteps, e.getMessage(), stacktraceToString(trace));
        }
    }

    /**
     * Leaves the camera alone when cam is already null, so callers may call it unconditionally.
     */
    private void releaseCamera() {
        Log.v(LOG_TAG, "releaseCamera");
        latestSteps = latestSteps + ", releaseCamera";
        if (cam != null) {
            cam.release();
            cam = null;
        }
    }

    /**
     * Sets the JPEG rotation and the preview orientation from the current display rotation, then
     * starts the preview and returns true; on any exception it fires ErrorOccurred and returns
     * false. It relies on cameraRotationOffset from the openCamera call that just ran.
     */
    private boolean startPreview() {
        try {
            Log.v(LOG_TAG, "startPreview");
            latestSteps = latestSteps + ", startPreview";
            int phoneRotation = getDegrees();
            int rotation = getDisplayRotation(phoneRotation);
            int rotate = getRotate(phoneRotation);
            Camera.Parameters parameters = cam.getParameters();
            parameters.setRotation(rotate);
            cam.setParameters(parameters);
            cam.setDisplayOrientation(rotation);
            // Errors here are reported, and AsyncTakePicture then ends the capture.
            cam.startPreview();
            Log.v(LOG_TAG, "preview started");
            latestSteps = latestSteps + ", preview started";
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
     * Maps the display's rotation constant to degrees, 0 to 270 in steps of 90; any other value
     * stays 0.
     */
    private int getDegrees() {
        latestSteps = latestSteps + ", getDegrees";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;

        switch (rotation) {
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
     * Preview orientation for setDisplayOrientation. Back camera: offset 90 with the phone at 0
     * gives 90, and with the phone at 90 gives 0. Front camera: the sum is mirrored, so offset 270
     * with the phone at 0 gives 270, then 360 minus 270 gives 90.
     */
    private int getDisplayRotation(int phoneRotation) {
        int rotation = 0;
        if (useFrontCamera) {
            rotation = (cameraRotationOffset + phoneRotation) % 360;
            rotation = (360 - rotation) % 360;
        } else {
            // Adding 360 keeps the value non-negative, so offset 0 with the phone at 270 gives 90
            // instead of a negative remainder.
            rotation = (cameraRotationOffset - phoneRotation + 360) % 360;
        }
        Log.v(LOG_TAG, "rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + rotation);
        latestSteps = latestSteps + ", rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + rotation;
        return rotation;
    }

    /**
     * Rotation stored with the JPEG through setRotation. Unlike the preview value, the front
     * camera adds the phone rotation without mirroring: offset 270 with the phone at 90 gives 720
     * mod 360, so 0. The back camera with offset 90 and the phone at 270 gives 180.
     */
    private int getRotate(int phoneRotation) {
        int rotate;
        if (useFrontCamera) {
            rotate = (cameraRotationOffset + 360 + phoneRotation) % 360;
        } else {
            rotate = (cameraRotationOffset + 360 - phoneRotation) % 360;
        }
        Log.v(LOG_TAG, "screenshot rotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + rotate);
        latestSteps = latestSteps + ", screenshot rotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + rotate;
        return rotate;
    }

    /**
     * Checks the device-wide flash feature, not the chosen camera; takePicture asks it only for
     * the back camera.
     */
    private boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private String completeFileName(String fileName) {
        File sd = Environment.getExternalStorageDirectory();
        String completeFileName = fileName;
        if (fileName.startsWith("file:///")) {
            completeFileName = fileName.substring(7);
        } else if (fileName.startsWith("//")) {
            completeFileName = fileName.substring(2);
            if (isRepl) {
                completeFileName = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + completeFileName;
            }
        } else if (fileName.startsWith("/")) {
            if (!fileName.startsWith(sd.toString())) {
                completeFileName = sd + fileName;
            }
        } else {
            completeFileName = sd + File.separator + fileName;
        }
        Log.v(LOG_TAG, "completeFileName= " + completeFileName);
        latestSteps = latestSteps + ", completeFileName= " + completeFileName;

        return completeFileName;
    }

    /**
     * Joins the frames one per line, each followed by a newline; both null and an empty array give
     * the empty string.
     */
    private static String stacktraceToString(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTraceElements) {
            sb.append(element.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns null when data is null instead of calling the decoder.
     */
    private static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;                     //Disable Dithering mode
        bfOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        bfOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        // Scratch buffer of 32 times 1024 bytes for the decoder to use while reading.
        bfOptions.inTempStorage = new byte[32 * 1024];

        if (data != null)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bfOptions);
        return bitmap;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Return a single string with all the camera parameters.")
    public String Parameters() {
        String parameters = "";

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            // The camera is released as soon as its parameters are read.
            openCamera();
            if (cam == null) return parameters;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            parameters = params.flatten();
        }
        return parameters;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Exposure Compensation Index. The range is from MinExposureCompensation to MaxExposureCompensation. 0 means exposure is not adjusted.")
    public int ExposureCompensation() {
        return exposureCompensation;
    }

    @DesignerProperty(defaultValue = "0", editorType = "integer")
    @SimpleProperty
    public void ExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    /**
     * Applies the index only inside the camera's bounds. With bounds -12 and 12, a value of 20 is
     * logged as ignored and the camera keeps its current compensation; a camera whose bounds are
     * both 0 accepts only 0.
     */
    private Camera.Parameters setExposureCompensation(Camera.Parameters params) throws Exception {
        final int max = params.getMaxExposureCompensation();
        final int min = params.getMinExposureCompensation();
        if ((exposureCompensation >= min) && (exposureCompensation <= max)) {
            Log.d(LOG_TAG, "setExposureCompensation: " + exposureCompensation);
            latestSteps = latestSteps + ", setExposureCompensation: " + exposureCompensation;
            params.setExposureCompensation(exposureCompensation);
        } else {
            Log.d(LOG_TAG, "setExposureCompensation: " + exposureCompensation + " is not valid, ignored");
            latestSteps = latestSteps + ", setExposureCompensation: " + exposureCompensation + " is not valid, ignored";
        }

        return params;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Minimum exposure compensation index (<=0). If both this method and ExposureCompensationMax return 0, exposure compensation is not supported.")
    public int ExposureCompensationMin() {
        // Without permission or a camera this returns 0, the same value the description gives for
        // no exposure support; ExposureCompensationMax behaves the same way.
        int exposureCompensationMin = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return exposureCompensationMin;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            exposureCompensationMin = params.getMinExposureCompensation();
        }
        return exposureCompensationMin;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Maximum exposure compensation index (>=0). If both this method and ExposureCompensationMin return 0, exposure compensation is not supported.")
    public int ExposureCompensationMax() {
        int exposureCompensationMax = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return exposureCompensationMax;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            exposureCompensationMax = params.getMaxExposureCompensation();
        }
        return exposureCompensationMax;
    }

    @SimpleFunction(description = "Get supported white balance.")
    public Object SupportedWhiteBalance() {
        Log.d(LOG_TAG, "SupportedWhiteBalance");
        latestSteps = "SupportedWhiteBalance";
        List<String> list = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return list;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            try {
                for (String s : params.getSupportedWhiteBalance()) {
                    list.add(s);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedWhiteBalance", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }
        return list;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "White balance.")
    public String WhiteBalance() {
        return whiteBalance;
    }

    @DesignerProperty(defaultValue = "auto", editorType = "string")
    @SimpleProperty
    public void WhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    private Camera.Parameters setWhiteBalance(Camera.Parameters params) throws Exception {
        // An unsupported value is skipped with no trail entry, and the field keeps the requested
        // value.
        if (params.getSupportedWhiteBalance().contains(whiteBalance)) {
            Log.v(LOG_TAG, "setWhiteBalance: " + whiteBalance);
            latestSteps = latestSteps + ", setWhiteBalance:  " + whiteBalance;
            params.setWhiteBalance(whiteBalance);
        }
        return params;
    }

    @SimpleFunction(description = "Get supported flash modes.")
    public Object SupportedZoomRatios() {
        Log.d(LOG_TAG, "SupportedZoomRatios");
        latestSteps = "SupportedZoomRatios";
        List<String> list = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return list;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            try {
                // Each ratio is returned as its decimal text, in the camera's order.
                for (Integer zoomRatio : params.getZoomRatios()) {
                    list.add(zoomRatio.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                final StackTraceElement[] trace = e.getStackTrace();
                ErrorOccurred("SupportedZoomRatios", latestSteps, e.getMessage(), stacktraceToString(trace));
            }
        }
        return list;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Zoom.")
    public int Zoom() {
        return zoom;
    }

    @DesignerProperty(defaultValue = "0", editorType = "integer")
    @SimpleProperty
    public void Zoom(int zoom) {
        this.zoom = zoom;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Maximum zoom.")
    public int ZoomMax() {
        // Returns 0 without permission or a camera; otherwise it is the highest index setZoom
        // accepts.
        int zoomMax = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return zoomMax;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();
            zoomMax = params.getMaxZoom();
        }
        return zoomMax;
    }

    /**
     * A zoom below 0 or above the maximum from getMaxZoom leaves the current zoom in place.
     */
    private Camera.Parameters setZoom(Camera.Parameters params) throws Exception {
        if (zoom >= 0 && zoom <= params.getMaxZoom()) {
            Log.v(LOG_TAG, "setZoom: " + zoom);
            latestSteps = latestSteps + ", setZoom:  " + zoom;
            params.setZoom(zoom);
        }
        return params;
    }


    /**
     * The grant sets the flag and fires PermissionGranted; a denial only fires PermissionDenied
     * and leaves the flag false, so the next camera call asks again.
     */
    private void askPermissionCamera() {
        Log.d(LOG_TAG, "askPermissionCamera");
        form.askPermission(android.Manifest.permission.CAMERA, new PermissionResultHandler() {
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
     * Works like the camera request but for storage; TakePicture asks for it only once the camera
     * permission is held.
     */
    private void askPermissionWriteExternalStorage() {
        Log.d(LOG_TAG, "askPermissionWriteExternalStorage");
        form.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResultHandler() {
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

    @SimpleEvent(description = "Permission has been granted.")
    public void PermissionGranted(final String permissionName) {
        Log.d(LOG_TAG, "PermissionGranted");
        EventDispatcher.dispatchEvent(this, "PermissionGranted", permissionName);
    }

    @SimpleEvent(description = "Permission has been denied.")
    public void PermissionDenied(final String permissionName) {
        Log.d(LOG_TAG, "PermissionDenied");
        EventDispatcher.dispatchEvent(this, "PermissionDenied", permissionName);
    }

}
