/*
 * Takes still pictures from a device camera without showing a preview and saves them as JPEG
 * files, as a non-visible App Inventor extension component. Block-settable properties hold the
 * wanted camera side, size bounds, focus, flash, white balance, exposure, zoom, quality and file
 * name. TakePicture checks the permission flags and a busy flag, then runs the capture on a
 * background thread: it opens the camera, starts a preview on a SurfaceTexture that is never
 * shown, applies the settings, optionally autofocuses, and shoots. The JPEG callback re-encodes
 * the image, writes it under external storage and fires AfterPicture; failures fire ErrorOccurred,
 * and both events make the component ready again. The query functions open the camera only long
 * enough to read its parameters, and the shared text log latestSteps travels with both events.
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
 * Registers the class as a non-visible extension component. The permissions named here are only
 * declared; the runtime grants are requested separately by askPermissionCamera and
 * askPermissionWriteExternalStorage whenever the matching flag is still false.
 */
@DesignerComponent(
        version = TaifunCamera.VERSION,
        description = "Camera extension. Version " + TaifunCamera.VERSION + " as of 2019-01-31 for App Inventor version nb174 and Companion version 2.50.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        androidMinSdk = 11,
        iconName = "https://extensions.example/images/icon16.png",
        helpUrl = "https://extensions.example/camera.php")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.CAMERA, " +
        "android.permission.WRITE_EXTERNAL_STORAGE")
public class TaifunCamera extends AndroidNonvisibleComponent  implements Component {


    /**
     * Feeds both the designer version and the description text, so the two stay in step.
     */
    public static final int VERSION = 5;

    private ComponentContainer container;
    /**
     * Context taken from the container; used for the camera and flash feature checks, the window
     * service in getDegrees and the busy toast.
     */
    private Context context;

    private static final String LOG_TAG = "TaifunCamera"; // The tag for Log statements
    private boolean isRepl = false; // true when running in the Companion; file names starting with "//"
                            // then refer to the AppInventor/assets folder

    private SurfaceTexture surfaceTexture;

    // Camera properties that can be set via designer
    private String fileName = "/Pictures/picture.jpg";
    /**
     * Chooses which facing direction openCamera searches for. It also switches the rotation
     * formulas in getDisplayRotation and getRotate, and a front camera skips flash handling
     * entirely.
     */
    private boolean useFrontCamera = false;
    /**
     * The wanted flash mode. setFlashMode rewrites it to FLASH_MODE_AUTO when the camera lacks the
     * wanted mode, so the property can read "auto" after a picture even though another value was
     * set.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Applied only when the camera lists it as supported; otherwise the camera keeps its current
     * white balance and this field stays as set.
     */
    private String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    /**
     * JPEG quality handed to Bitmap.compress when the captured picture is re-encoded; the setter
     * caps it at 100.
     */
    private int quality = 80;
    /**
     * width and height are upper bounds for the picture size, and 0 in either one leaves the size
     * to the camera. After each successful setup AsyncTakePicture overwrites both with the size
     * the camera actually uses, so later pictures are bounded by that size.
     */
    private int width = 0;
    private int height = 0;
    private int exposureCompensation = 0; // value between MinExposureCompensation and MaxExposureCompensation
                                          // 0 mean exposure is not adjusted

    private int zoom = 0; // value between zero and ZoomMax

    /**
     * setFocusMode may rewrite this to FOCUS_MODE_AUTO. Whether autofocus runs before the shot is
     * decided from the mode the camera reports back, not from this field.
     */
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;

    // remember what offset to use for camera rotation, so that the screenshot will be rotated correctly
    private int cameraRotationOffset = 0;


    // other properties
    private boolean readyToTakePicture = true;

    // for Log messages
    private String latestSteps = "";

    /**
     * The camera currently opened by this component. openCamera assigns it, and releaseCamera
     * releases it and sets it to null; the query functions release it right after reading the
     * parameters.
     */
    private Camera cam;

    /**
     * Governs only the "already in progress" toast in TakePicture; errors are still reported
     * through ErrorOccurred.
     */
    private boolean suppressWarnings;


    // permissions granted so far
    private boolean havePermissionCamera = false;
    /**
     * Both flags start false and become true only in the grant handlers; they are never read from
     * the system. So the first camera call of a component asks for permission and returns an empty
     * or zero result, and the app must call again after PermissionGranted. Only TakePicture checks
     * the storage flag.
     */
    private boolean havePermissionWriteExternalStorage = false;

    /**
     * Touches no camera, so the constructor needs no permission; it only records the context,
     * detects the Companion and creates the preview texture.
     */
    public TaifunCamera(ComponentContainer container) {
        super(container.$form());

        // In the Companion the form is a ReplForm; isRepl then changes how completeFileName
        // resolves names beginning with "//".
        if (form instanceof ReplForm) {
            isRepl = true;
        }

        this.container = container;
        context = container.$context();

        Log.d(LOG_TAG, "TaifunCamera Created");

        // A texture with name 0 that is never drawn. AsyncTakePicture hands it to
        // setPreviewTexture because the camera needs a preview target before startPreview and
        // takePicture, while nothing appears on screen.
        surfaceTexture = new SurfaceTexture(0);

    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR,
            description = "whether device is ready to take a picture (readyToTakePicture = true) " +
                    "or process of taking a picture is alredy in progress (readyToTakePicture = false)")
    public boolean ReadyToTakePicture() {
        // False from the moment TakePicture starts a capture until AfterPicture or ErrorOccurred
        // sets it back to true.
        return readyToTakePicture;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "whether Warnings should be suppressed")
    public boolean SuppressWarnings() {
        return suppressWarnings;
    }

    @DesignerProperty(editorType = "boolean", defaultValue = "false")
    @SimpleProperty
    public void SuppressWarnings(boolean suppressWarnings) {
        this.suppressWarnings = suppressWarnings;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "whether front camera should be used")
    public boolean UseFrontCamera() {
        return useFrontCamera;
    }

    @DesignerProperty(editorType = "boolean", defaultValue = "False")
    @SimpleProperty
    public void UseFrontCamera(boolean useFrontCamera) {
        // Read by openCamera, so a change takes effect at the next camera open; a camera that is
        // already open is not switched.
        this.useFrontCamera = useFrontCamera;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Flash mode.")
    public String FlashMode() {
        return flashMode;
    }

    @DesignerProperty(editorType = "string", defaultValue = Camera.Parameters.FLASH_MODE_AUTO)
    @SimpleProperty
    public void FlashMode(String flashMode) {
        // Stored as given; it is checked against the camera's list only at capture time, in
        // setFlashMode.
        this.flashMode = flashMode;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "File name of taken picture.")
    public String FileName() {
        return fileName;
    }

    @DesignerProperty(editorType = "string", defaultValue = "/Pictures/picture.jpg")
    @SimpleProperty
    public void FileName(String fileName) {
        // Resolved by completeFileName only when a picture is saved, so any of the prefix forms it
        // accepts may be stored here.
        this.fileName = fileName;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Quality of taken picture. Possible values between 0 and 100. 0 meaning compress for small size, 100 meaning compress for max quality.")
    public int Quality() {
        return quality;
    }

    @DesignerProperty(editorType = "non_negative_integer", defaultValue = "80")
    @SimpleProperty
    public void Quality(int quality) {
        // Values above 100 are stored as 100, so 150 becomes 100; any other value is stored
        // unchanged.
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

    @DesignerProperty(editorType = "non_negative_integer", defaultValue = "0")
    @SimpleProperty
    public void Width(int width) {
        // 0 leaves the picture size to the camera; a non-zero value works together with Height in
        // setPictureSize.
        this.width = width;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Height.")
    public int Height() {
        return height;
    }

    @DesignerProperty(editorType = "non_negative_integer", defaultValue = "0")
    @SimpleProperty
    public void Height(int height) {
        this.height = height;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Focus Mode.")
    public String FocusMode() {
        return focusMode;
    }

    @DesignerProperty(editorType = "string", defaultValue = Camera.Parameters.FOCUS_MODE_AUTO)
    @SimpleProperty
    public void FocusMode(String focusMode) {
        // Stored as given; setFocusMode checks it against the camera's list when a picture is
        // taken.
        this.focusMode = focusMode;
    }

    /**
     * Without camera permission this returns an empty list and asks for permission on the UI
     * thread. With permission it opens the camera, reads its parameters and releases it again; the
     * list stays empty when no camera faces the chosen way.
     */
    @SimpleFunction(description = "Get supported picture sizes.")
    public Object SupportedPictureSizes() {
        Log.d(LOG_TAG, "SupportedPictureSizes");
        // Resets the step log, so an error reported here describes only this query.
        latestSteps = "SupportedPictureSizes";

        List<String> result = new ArrayList<String>();

        // Without the flag the request is posted to the UI thread and the empty list is returned
        // at once.
        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            // openCamera reports its own failures through ErrorOccurred; cam then stays null and
            // the empty list is returned.
            openCamera();
            if (cam == null) return result;

            // Initialize camera parameters
            Camera.Parameters params = cam.getParameters();
            // The camera is released before the sizes are read, so only the Parameters object is
            // used from here on.
            releaseCamera();


            try {
                for (Camera.Size size : params.getSupportedPictureSizes()) {
                    // Each entry is formatted as width "x" height, for example "1920x1080".
                    result.add(size.width + "x" + size.height);
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                // ErrorOccurred also sets readyToTakePicture to true before the list is returned.
                ErrorOccurred("SupportedPictureSizes", latestSteps,e.getMessage(),  stacktraceToString(stackTrace));
            }
        }

        return result;
    }

    /**
     * Works on the Parameters passed in and returns the same object, so it can be chained with the
     * other setters in AsyncTakePicture.
     */
    private Camera.Parameters setPictureSize(Camera.Parameters params) throws Exception {
        // Try to use picture size though the width and height parameters
        if (width == 0 || height == 0) {
            // width or height not set, do nothing here
        } else {
            // Picks the first size in the platform's list order that fits within both bounds, not
            // the largest. With bounds 1280x720 and the list 4000x3000, 1920x1080, 1280x720,
            // 640x480, the first two are too big and 1280x720 is chosen. If no size fits, the
            // camera keeps its current picture size.
            for (Camera.Size s : params.getSupportedPictureSizes()) {
                // find first matching resolution
                if (s.width <= width && s.height <= height) {
                    Log.d(LOG_TAG, "setPictureSize: " + s.width + "x" + s.height);
                    latestSteps = latestSteps + ", setPictureSize: " + s.width + "x" + s.height;
                    params.setPictureSize(s.width, s.height);
                    break;
                }
            }
        }
        return params;
    }

    @SimpleFunction(description = "Get supported focus modes.")
    public Object SupportedFocusModes() {
        // Follows the same open, read, release pattern as SupportedPictureSizes.
        Log.d(LOG_TAG, "SupportedFocusModes");
        latestSteps = "SupportedFocusModes";

        List<String> focusModes = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return focusModes;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();

            try {
                for (String focus : params.getSupportedFocusModes()) {
                    focusModes.add(focus);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                ErrorOccurred("SupportedFocusModes", latestSteps,e.getMessage(),  stacktraceToString(stackTrace));
            }
        }

        return focusModes;
    }

    private Camera.Parameters setFocusMode(Camera.Parameters params) throws Exception {
        // When the wanted mode is supported it is set as is; otherwise the fallback below applies.
        if (params.getSupportedFocusModes().contains(focusMode)) {
            Log.v(LOG_TAG, "setFocusMode: " + focusMode);
            latestSteps = latestSteps + ", setFocusMode:  " + focusMode;
            params.setFocusMode(focusMode);
        } else {
            // fall back to mode AUTO if supported, otherwise leave focus mode unchanged
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Both fallback branches rewrite the field to FOCUS_MODE_AUTO, so the property
                // reads "auto" afterwards, even in the branch where the camera's mode stays
                // unchanged.
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                Log.d(LOG_TAG, "setFocusMode: " + "FOCUS_MODE_AUTO");
                latestSteps = latestSteps + ", setFocusMode: " + "FOCUS_MODE_AUTO";
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                Log.d(LOG_TAG, "setFocusMode: " + "none");
                latestSteps = latestSteps + ", setFocusMode: " + "none";
            }
        }
        return params;
    }

    @SimpleFunction(description = "Get supported flash modes.")
    public Object SupportedFlashModes() {
        Log.d(LOG_TAG, "SupportedFlashModes");
        latestSteps = "SupportedFlashModes";

        List<String> flashModes = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return flashModes;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();

            try {
                // For the front camera the list stays empty and the flash modes are never read.
                if (useFrontCamera == false) {
                    // no flash mode on front camera, therefore use this only on rear camera
                    for (String flash : params.getSupportedFlashModes()) {
                        flashModes.add(flash);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                ErrorOccurred("SupportedFlashModes", latestSteps,e.getMessage(),  stacktraceToString(stackTrace));
            }

        }

        return flashModes;
    }

    /**
     * Only reached from takePicture, and only for the rear camera on a device with a flash; the
     * fallback mirrors setFocusMode, including the rewrite of the field to auto.
     */
    private Camera.Parameters setFlashMode(Camera.Parameters params) throws Exception  {
        if (params.getSupportedFlashModes().contains(flashMode)) {
            Log.v(LOG_TAG, "setFlashMode: " + flashMode);
            latestSteps = latestSteps + ", setFlashMode:  " + flashMode;
            params.setFlashMode(flashMode);
        } else {
            // fall back to mode AUTO if supported, otherwise leave flash mode unchanged
            if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                Log.v(LOG_TAG, "setFlashMode: " + "FLASH_MODE_AUTO");
                latestSteps = latestSteps + ", setFlashMode: " + "FLASH_MODE_AUTO";
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                Log.v(LOG_TAG, "setFlashMode: " + "none");
                latestSteps = latestSteps + ", setFlashMode: " + "none";
            }
        }
        return params;
    }

    @SimpleFunction(description = "Take Picture.")
    public void TakePicture() {
        // Records every setting the capture will use, first in the log and then as the new start
        // of latestSteps.
        Log.d(LOG_TAG, "TakePicture [" +
                "useFrontCamera: " + useFrontCamera +
                ", flashMode: " + flashMode +
                ", fileName: " + fileName +
                ", quality: " + quality +
                ", width x height: " + width + "x" + height +
                ", focusMode: " + focusMode +
                "]");
        // Resets the step log; every later step of this capture appends to it, and the whole text
        // reaches AfterPicture or ErrorOccurred.
        latestSteps = "TakePicture [" +
                "useFrontCamera: " + useFrontCamera +
                ", flashMode: " + flashMode +
                ", fileName: " + fileName +
                ", quality: " + quality +
                ", width x height: " + width + "x" + height +
                ", focusMode: " + focusMode +
                "]";


        // The checks run in a fixed order and each call asks for at most one permission. A fresh
        // component therefore needs three calls: the first asks for the camera, the second for
        // storage, and the third takes the picture.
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
        } else if (readyToTakePicture == false) {
            // A call during a running capture changes nothing except the log and, unless warnings
            // are suppressed, a short toast.
            if (!suppressWarnings) {
                Toast.makeText(context, "Taking picture already in progress.", Toast.LENGTH_SHORT).show();
            }
            latestSteps = latestSteps + ", Taking picture already in progress";
        } else {
            // The busy flag is set before the thread starts, so a second TakePicture right after
            // this one already sees it.
            readyToTakePicture = false;
            // The capture runs off the UI thread; the result comes back only through AfterPicture
            // or ErrorOccurred.
            AsynchUtil.runAsynchronously(new Runnable() {
                @Override
                public void run() {
                    AsyncTakePicture();
                }
            });
        }
    }

    /**
     * Background half of TakePicture. The chain continues in autofocusCallback or takePicture and
     * ends in pictureCallback, which saves the file.
     */
    private void AsyncTakePicture() {
        // readyToTakePicture is set to false already by calling method

        openCamera();

        if (cam != null) {
            // Initialize camera parameters
            try {
                latestSteps = latestSteps + ", cancelAutoFocus";
                // Cancels any autofocus still running on the freshly opened camera before the
                // preview starts.
                cam.cancelAutoFocus();

                latestSteps = latestSteps + ", setPreviewTexture";
                cam.setPreviewTexture(surfaceTexture);

                latestSteps = latestSteps + ", startPreview(cam)";
                // startPreview writes the rotation into the camera parameters. The parameters are
                // read after it, so the setParameters call below keeps that rotation. Without a
                // preview no picture can be taken, so a failed start, already reported, ends here.
                if (!startPreview()) {
                    releaseCamera();
                    return;
                }

                Camera.Parameters params = cam.getParameters();

                // The setters all modify and return the same Parameters object; nothing reaches
                // the camera until the single setParameters call below.
                params = setFocusMode(params);

                params = setPictureSize(params);

                params = setWhiteBalance(params);

                params = setExposureCompensation(params);

                params = setZoom(params);

                Log.v(LOG_TAG, "TakePicture, setParameters");
                latestSteps = latestSteps + ", setParameters";

                // Applies all settings at once. If the camera rejects the combination it throws,
                // and the catch below releases the camera and reports the error.
                cam.setParameters(params);


                // get actual size used for taking the picture
                Camera.Size used = cam.getParameters().getPictureSize();
                Log.v(LOG_TAG, "TakePicture, size: " + used.width + "-" + used.height);
                latestSteps = latestSteps + ", size: " + used.width + "-" + used.height;
                // Overwrites the user's bounds with the used size, so AfterPicture reports real
                // dimensions and the Width and Height properties change too.
                width = used.width;
                height = used.height;

                // get actual focus mode used for taking the picture
                String autoFocusModeUsed = cam.getParameters().getFocusMode();
                Log.v(LOG_TAG, "autoFocusModeUsed: " + autoFocusModeUsed);
                latestSteps = latestSteps + ", autoFocusModeUsed: " + autoFocusModeUsed;

                // get actual exposure compensation used for taking the picture
                int exposureCompensationUsed = cam.getParameters().getExposureCompensation();
                Log.v(LOG_TAG, "exposureCompensationUsed: " + exposureCompensationUsed);
                latestSteps = latestSteps + ", exposureCompensationUsed: " + exposureCompensationUsed;

                // get actual exposure whiteBalance used for taking the picture
                String whiteBalanceUsed = cam.getParameters().getWhiteBalance();
                Log.v(LOG_TAG, "whiteBalanceUsed: " + whiteBalanceUsed);
                latestSteps = latestSteps + ", whiteBalanceUsed: " + whiteBalanceUsed;



                    // Chooses by the focus mode the camera actually uses after setParameters, not
                    // by the requested one.
                    if (
                            autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
                            autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
                            autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ||
                            autoFocusModeUsed.equals(Camera.Parameters.FOCUS_MODE_MACRO)
                    )

                    {
                    // if the focus mode is AUTO, MACRO or CONTINUOUS_... call autofocus first,
                    // otherwise take picture directly
                    Log.v(LOG_TAG, "call autofocus");
                    // The callback fires later and calls takePicture itself.
                    cam.autoFocus(autofocusCallback);
                } else {
                    Log.v(LOG_TAG, "call takePicture directly");
                    // Fixed-focus and other modes skip autofocus and shoot at once.
                    takePicture();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                // The camera is released before reporting, so an app that retries from
                // ErrorOccurred can open it again.
                releaseCamera();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                // This runs on the background thread; ErrorOccurred posts the event to the UI
                // thread.
                ErrorOccurred("TakePicture", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
            }
        } else if (!readyToTakePicture) {
            // No camera faces the wanted direction. A camera that failed to open has been reported
            // already, which made the component ready again.
            ErrorOccurred("TakePicture", latestSteps, "No camera available", "");
        }
    }

    @SimpleEvent (description = "Event indicating that picture has been taken")
    public void AfterPicture(String image, int width, int height, int quality, String log){
        // Called from pictureCallback once the file is written.
        Log.d(LOG_TAG, "AfterPicture: " + image);
        // The flag is reset before dispatch, so an AfterPicture handler can call TakePicture again
        // at once.
        readyToTakePicture = true;
        EventDispatcher.dispatchEvent(this, "AfterPicture", image, width, height, quality, log);
    }

    @SimpleEvent (description = "Event indicating that an error occurrred")
    public void ErrorOccurred(String method, String log, String message, String stacktrace){
        // Runs on the calling thread, so the component is ready again before the posted event
        // reaches the app.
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
     * The success flag is ignored: the picture is taken whether or not focusing succeeded.
     */
    private Camera.AutoFocusCallback autofocusCallback = new Camera.AutoFocusCallback(){
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.d(LOG_TAG, "onAutoFocus");
            latestSteps = latestSteps + ", onAutoFocus";
            takePicture();
        }
    };

    private void takePicture() {
        Log.d(LOG_TAG, "takePicture");
        latestSteps = latestSteps + ", takePicture";
        try {
            // Flash settings are applied just before the shot, after autofocus, and only for the
            // rear camera on a device reporting a flash feature.
            if (useFrontCamera == false && hasFlash()) {
                // No flash if front facing camera or no flash available
                Camera.Parameters params = cam.getParameters();
                params = setFlashMode(params);
                cam.setParameters(params);
            }
            // The third argument is the JPEG callback; no shutter or raw callback is requested.
            cam.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
            StackTraceElement[] stackTrace = e.getStackTrace();
            releaseCamera();
            ErrorOccurred("takePicture", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
        }
    }

    /**
     * Receives the JPEG bytes of the shot and turns them into the saved file.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(final byte[] data, final Camera camera) {
            Log.d(LOG_TAG, "onPictureTaken");
            latestSteps = latestSteps + ", onPictureTaken";

            try {
                // A null buffer gives a null bitmap; compress then throws and the catch reports it
                // through ErrorOccurred.
                Bitmap bmp = decodeBitmap(data);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Re-encodes the decoded picture at the chosen quality; this is where the Quality
                // property takes effect.
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);

                String completeFileName = completeFileName(fileName);
                // Splits off the folder: "/x/Pictures/p.jpg" gives the folder "/x/Pictures".
                int lastPos = completeFileName.lastIndexOf("/");
                String outDir = completeFileName.substring(0, lastPos);

                File dir = new File(outDir);

                // If mkdirs cannot create the folder, the FileOutputStream below throws and the
                // catch reports it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // try-with-resources closes the stream even when the write fails.
                try (FileOutputStream fo = new FileOutputStream(completeFileName)) {
                    //  write the bytes in file
                    fo.write(bytes.toByteArray());
                }

                // width and height hold the size read back in AsyncTakePicture, not the requested
                // bounds.
                AfterPicture(completeFileName, width, height, quality, latestSteps);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                ErrorOccurred("PictureCallback", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
            }
            // Runs after success and after failure alike, stopping and releasing the camera that
            // took this picture.
            camera.stopPreview();
            camera.release();
        }
    };

    /**
     * Opens the first camera facing the requested direction. Any previously held camera is
     * released first.
     */
    private void openCamera() {
        Log.v(LOG_TAG, "openCamera");

        latestSteps = latestSteps + ", openCamera";
        try {
            // Without the camera feature nothing is opened and no error is reported here.
            boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

            if (hasCamera) {
                // get an instance of the Camera object
                latestSteps = latestSteps + ", hasCamera";

                // first release all previous camera objects, just in case
                releaseCamera();

                latestSteps = latestSteps + ", cameraInfo";
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                // The loop goes through the camera indices from 0 and opens the first one facing
                // the wanted way.
                int camerasAvailable = Camera.getNumberOfCameras();

                // open the camera facing the wanted direction (back or front)
                for (int i = 0; i < camerasAvailable; i++) {
                    Camera.getCameraInfo(i, cameraInfo);

                    // camerasWanted is recomputed each pass, but its value depends only on
                    // useFrontCamera.
                    int camerasWanted = Camera.CameraInfo.CAMERA_FACING_BACK;
                    if (useFrontCamera == true) {
                        camerasWanted = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    if (cameraInfo.facing == camerasWanted) {
                        try {
                            // Camera.open throws a RuntimeException when the camera is in use or
                            // cannot be connected; that case is caught below.
                            cam = Camera.open(i);
                            latestSteps = latestSteps + ", cameraIndex: " + i;
                            // The sensor's mounting angle, used later by getDisplayRotation and
                            // getRotate.
                            cameraRotationOffset = cameraInfo.orientation;
                            break; // the first camera that opens is used
                        } catch (RuntimeException e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                            e.printStackTrace();
                            StackTraceElement[] stackTrace = e.getStackTrace();
                            // The failure is reported, which also makes the component ready again,
                            // and the loop goes on to the next camera facing the same way.
                            ErrorOccurred("openCamera(1)", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Catches failures outside the loop, such as in the feature check or getCameraInfo.
            ErrorOccurred("openCamera(2)", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
        }
    }

    private void releaseCamera() {
        Log.v(LOG_TAG, "releaseCamera");
        latestSteps = latestSteps + ", releaseCamera";
        // With cam already null nothing is released, so callers may call this without checking
        // first.
        if (cam != null) {
            cam.release();
            cam = null;
        }
    }

    /**
     * Returns true once the preview is running. On failure it has already reported through
     * ErrorOccurred, and the caller only needs to release the camera.
     */
    private boolean startPreview() {
        try {
            Log.v(LOG_TAG, "startPreview");
            latestSteps = latestSteps + ", startPreview";

            // Turns the screen rotation into degrees and derives two angles: one for the preview
            // display and one written into the picture parameters.
            int phoneRotation = getDegrees();
            int displayRotation = getDisplayRotation(phoneRotation);
            int rotate = getRotate(phoneRotation);

            Camera.Parameters cameraParameters = cam.getParameters();
            // The rotation for the saved picture goes into the parameters before the preview
            // starts, so the later getParameters in AsyncTakePicture carries it forward.
            cameraParameters.setRotation(rotate);
            cam.setParameters(cameraParameters);

            // Affects only the preview image, which is never shown here.
            cam.setDisplayOrientation(displayRotation);
            cam.startPreview();
            Log.v(LOG_TAG, "preview started");
            latestSteps = latestSteps + ", preview started";
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error setting camera preview: " + e.getMessage(), e);
            e.printStackTrace();
            StackTraceElement[] stackTrace = e.getStackTrace();
            ErrorOccurred("startPreview", latestSteps, e.getMessage(), stacktraceToString(stackTrace));
            return false;
        }
    }

    /**
     * Maps the default display's rotation to 0, 90, 180 or 270 degrees; any other value leaves 0.
     */
    private int getDegrees() {
        latestSteps = latestSteps + ", getDegrees";

        int degrees = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default:
                break;
        }
        return degrees;
    }

    private int getDisplayRotation(int phoneRotation) {

        int result;

        if (useFrontCamera) {
            // Front camera, offset 270 and phone rotation 0: (270 + 0) % 360 = 270, then (360 -
            // 270) % 360 = 90.
            result = (cameraRotationOffset + phoneRotation) % 360;
            // The second step undoes the mirror image of a front preview; an offset of 270 with
            // phone rotation 90 gives 0 in both steps.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back camera, offset 90 and phone rotation 270: (90 - 270 + 360) % 360 = 180. Adding
            // 360 keeps the value non-negative before the modulo.
            result = (cameraRotationOffset - phoneRotation + 360) % 360;
        }

        Log.v(LOG_TAG, "rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + result);
        latestSteps = latestSteps + ", rotation cam / phone = displayRotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + result;


        return result;
    }

    private int getRotate(int phoneRotation) {

        int result;


        // Unlike getDisplayRotation, the front case is not mirrored here: offset 270 and phone
        // rotation 90 give (360 + 270 + 90) % 360 = 0.
        if (useFrontCamera) {
            result = (360 + cameraRotationOffset + phoneRotation) % 360;
        } else {  // back-facing
            // Back camera, offset 90 and phone rotation 0: (360 + 90 - 0) % 360 = 90, so the saved
            // picture is turned by 90 degrees.
            result = (360 + cameraRotationOffset - phoneRotation) % 360;
        }

        Log.v(LOG_TAG, "screenshot rotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + result);
        latestSteps = latestSteps + ", screenshot rotation: " + cameraRotationOffset + " / " + phoneRotation + " = " + result;

        return result;
    }




    // check whether a flash is available
    private boolean hasFlash() {
        // A device-wide feature check, not tied to the camera that is open.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private String completeFileName(String fileName) {

        File sdcardPath = Environment.getExternalStorageDirectory();
        String result = fileName;

        if (fileName.startsWith("file:///")) {
            // Cutting 7 characters keeps the third slash, so the result is an absolute path.
            result = fileName.substring(7); // "file://" has 7 chars
        } else if (fileName.startsWith("//")) {  // "root" of AppInventor project
            fileName = fileName.substring(2); // remove first two chars
            if (isRepl) {
                result = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + fileName;
            } else {
                // Outside the Companion the name is used with the two slashes removed and no
                // folder prefix.
                result = fileName;
            }
        } else if (fileName.startsWith("/")) { // "root" of device, e.g. sdcard:
            // A name that already starts with the storage path is kept whole, so the path is not
            // prefixed twice.
            if (fileName.startsWith(sdcardPath.toString())) {

                // fileName contains full path, do not modify
            } else {
                result = sdcardPath + fileName; // file is in the root of storage directory
            }
        } else { // normalfile
            // A plain name is placed directly in the storage root, with a separator added between
            // the two.
            result = sdcardPath + File.separator + fileName;
        }


        Log.v(LOG_TAG, "completeFileName= " + result);
        latestSteps = latestSteps + ", completeFileName= " + result;
        return result;
    }

    private static String stacktraceToString(StackTraceElement[] st) {
        // A null array gives an empty string, so ErrorOccurred always receives text.
        if (st == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : st) {
            // One element per line, each followed by a newline, including the last.
            sb.append(element.toString()).append("\n");
        }
        return sb.toString();
    }

    // decodes image
    private static Bitmap decodeBitmap(byte[] buffer) {

        Bitmap result = null;

        // The options disable dithering and mark the bitmap as purgeable with a shareable input
        // buffer.
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        // A 32 KiB scratch buffer that the decoder uses while decoding.
        bfOptions.inTempStorage = new byte[32 * 1024];

        // A null buffer skips decoding and returns null.
        if (buffer != null) {
            result = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, bfOptions);
        }
        return result;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Return a single string with all the camera parameters.")
    public String Parameters() {

        // Unlike the Supported functions, this does not reset latestSteps; its steps are appended
        // to whatever the log already holds.
        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
            return "";
        } else {
            openCamera();
            // An open failure has already fired ErrorOccurred; the property then returns an empty
            // string.
            if (cam == null) return "";

            // Initialize camera parameters
            Camera.Parameters params = cam.getParameters();
            releaseCamera();

            // flatten joins all camera parameters into one string.
            return params.flatten();
        }
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Exposure Compensation Index. The range is from MinExposureCompensation to MaxExposureCompensation. 0 means exposure is not adjusted.")
    public int ExposureCompensation() {
        return exposureCompensation;
    }

    @DesignerProperty(editorType = "integer", defaultValue = "0")
    @SimpleProperty
    public void ExposureCompensation(int exposureCompensation) {
        // Stored without checking; setExposureCompensation ignores values outside the camera's
        // range at capture time.
        this.exposureCompensation = exposureCompensation;
    }

    private Camera.Parameters setExposureCompensation(Camera.Parameters params) throws Exception {
        int maxIndex = params.getMaxExposureCompensation();
        int minIndex = params.getMinExposureCompensation();
        // With a range of -12 to 12, a value of 5 is applied and 20 is ignored, leaving the
        // camera's own setting. When both limits are 0, only 0 passes.
        if (exposureCompensation >= minIndex && exposureCompensation <= maxIndex) {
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
        // Stays 0 when permission is missing or no camera opens, which cannot be told apart from a
        // camera that supports no compensation.
        int result = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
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

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Maximum exposure compensation index (>=0). If both this method and ExposureCompensationMin return 0, exposure compensation is not supported.")
    public int ExposureCompensationMax() {
        // Same pattern as ExposureCompensationMin; 0 also results when permission is missing or no
        // camera opens.
        int result = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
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
        // Resets the step log like the other Supported functions.
        latestSteps = "SupportedWhiteBalance";

        List<String> whiteBalances = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return whiteBalances;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();

            try {
                for (String whiteBalance : params.getSupportedWhiteBalance()) {
                    whiteBalances.add(whiteBalance);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                ErrorOccurred("SupportedWhiteBalance", latestSteps,e.getMessage(),  stacktraceToString(stackTrace));
            }

        }

        return whiteBalances;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "White balance.")
    public String WhiteBalance() {
        return whiteBalance;
    }

    @DesignerProperty(editorType = "string", defaultValue = Camera.Parameters.WHITE_BALANCE_AUTO)
    @SimpleProperty
    public void WhiteBalance(String whiteBalance) {
        // Stored as given; setWhiteBalance checks it at capture time.
        this.whiteBalance = whiteBalance;
    }

    private Camera.Parameters setWhiteBalance(Camera.Parameters params) throws Exception {
        // No fallback: an unsupported value is skipped silently and the field is left unchanged.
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
        // Resets the step log like the other Supported functions.
        latestSteps = "SupportedZoomRatios";

        List<String> zoomRatios = new ArrayList<String>();

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    askPermissionCamera();
                }
            });
        } else {
            openCamera();
            if (cam == null) return zoomRatios;
            Camera.Parameters params = cam.getParameters();
            releaseCamera();

            try {
                for (Integer zoom : params.getZoomRatios()) {
                    // Each ratio is the zoom factor times 100, so "100" means no zoom. The Zoom
                    // property is an index into this list.
                    zoomRatios.add(zoom.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
                StackTraceElement[] stackTrace = e.getStackTrace();
                ErrorOccurred("SupportedZoomRatios", latestSteps,e.getMessage(),  stacktraceToString(stackTrace));
            }

        }

        return zoomRatios;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Zoom.")
    public int Zoom() {
        return zoom;
    }

    @DesignerProperty(editorType = "integer", defaultValue = "0")
    @SimpleProperty
    public void Zoom(int zoom) {
        // Stored without checking; setZoom ignores values outside 0 to ZoomMax at capture time.
        this.zoom = zoom;
    }
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Maximum zoom.")
    public int ZoomMax() {
        // Stays 0 when permission is missing or no camera opens.
        int result = 0;

        if (!havePermissionCamera) {
            form.runOnUiThread(new Runnable() {
                @Override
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

    /**
     * zoom is an index into getZoomRatios, not a ratio. Values outside 0..getMaxZoom() are ignored.
     */
    private Camera.Parameters setZoom(Camera.Parameters params) throws Exception {

        // With a maximum of 30, an index of 10 is applied, while -1 or 31 are ignored and leave
        // the camera's current zoom.
        if (zoom >= 0 && zoom <= params.getMaxZoom()) {
            Log.v(LOG_TAG, "setZoom: " + zoom);
            latestSteps = latestSteps + ", setZoom:  " + zoom;
            params.setZoom(zoom);
        }
        return params;
    }


    /**
     * Runs on the UI thread, posted there by the calling function. The answer arrives later
     * through the handler, not as a return value.
     */
    private void askPermissionCamera() {
        Log.d(LOG_TAG, "askPermissionCamera");
        form.askPermission(Manifest.permission.CAMERA,
                new PermissionResultHandler() {
                    @Override
                    public void HandlePermissionResponse(
                            String permission, boolean granted) {
                        if (granted) {
                            Log.d(LOG_TAG, "HandlePermissionResponse, granted: " + permission);
                            // The only place the camera flag becomes true; after this, calls that
                            // returned empty results will read the camera.
                            havePermissionCamera = true;
                            PermissionGranted("CAMERA");
                        } else {
                            Log.d(LOG_TAG, "HandlePermissionResponse, denied: " + permission);
                            // On denial the flag stays false, so the next camera call asks again.
                            PermissionDenied("CAMERA");
                        }
                    }
                });
    }

    private void askPermissionWriteExternalStorage() {
        Log.d(LOG_TAG, "askPermissionWriteExternalStorage");
        form.askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionResultHandler() {
                    @Override
                    public void HandlePermissionResponse(
                            String permission, boolean granted) {
                        if (granted) {
                            Log.d(LOG_TAG, "HandlePermissionResponse, granted: " + permission);
                            // The only place the storage flag becomes true; TakePicture checks it
                            // after the camera flag.
                            havePermissionWriteExternalStorage = true;
                            PermissionGranted("WRITE_EXTERNAL_STORAGE");
                        } else {
                            Log.d(LOG_TAG, "HandlePermissionResponse, denied: " + permission);
                            // On denial the flag stays false, so the next TakePicture asks again.
                            PermissionDenied("WRITE_EXTERNAL_STORAGE");
                        }
                    }
                });
    }

    @SimpleEvent(description = "Permission has been granted.")
    public void PermissionGranted(String permissionName) {
        Log.d(LOG_TAG, "PermissionGranted");
        // The name passed is "CAMERA" or "WRITE_EXTERNAL_STORAGE", so one handler can tell the two
        // grants apart.
        EventDispatcher.dispatchEvent(this, "PermissionGranted", permissionName);
    }

    @SimpleEvent(description = "Permission has been denied.")
    public void PermissionDenied(String permissionName) {
        Log.d(LOG_TAG, "PermissionDenied");
        // Carries the same two names as PermissionGranted.
        EventDispatcher.dispatchEvent(this, "PermissionDenied", permissionName);
    }
}
