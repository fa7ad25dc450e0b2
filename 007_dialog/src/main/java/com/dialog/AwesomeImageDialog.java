/*
 * Builds and shows an App Inventor image dialog. An image fills the dialog, a row of top buttons
 * is laid over its upper edge, and a row of bottom buttons sits below it, all inside a scroll
 * view. Designer properties keep fonts, colors, sizes, alignment and a one-shot disabled-button
 * position in fields, and ImageDialog reads those fields when it builds the buttons. The buttons
 * are created in global-layout listeners on the image, after it has a measured width, so that
 * default button widths can split that width evenly. Clicks and cancellation are reported as App
 * Inventor events, and the dialog instance and its theme settings live in static fields of
 * AwesomeDialogs.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;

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
import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.TextViewUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.IOException;

@DesignerComponent(version = 1,
        description = "An extension to show custom dialog. <br />" +
                "You have Version 2. <br />" +
                "Made by Alex Sample. <br />" + "<h4><a href = \"https://extensions.example/awesomedialogs\" target = \"_blank\">More Information</a> <br />" +
                "<h4><a href = \"https://downloads.example/com.dialog.aix\" target = \"_blank\">Download Latest Version</a> <br />" + "<iframe width=\"100%\" height=\"50\" src=\"https://news.example/txt.php\"></iframe>",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "http://icons.example/dialog_box.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")

public class AwesomeImageDialog extends AndroidNonvisibleComponent implements Component {


    private int bottomButtonChangeTextIndex = 0;
    private String changeButtonText;

    /**
     * Passed to Button.setTextSize(float), so the value is in scaled pixels. The constructor does
     * not reset it, so it stays 17 until the property is set.
     */
    private float topButtonFontSize = 17;
    /**
     * Zero until the constructor sets it to Color.TRANSPARENT. With that value the top buttons
     * show only the translucent strip behind them.
     */
    private int topButtonColor = 0;
    private int topButtonFontColor = Color.BLACK;
    private String topButtonFontPath;
    private int topButtonTextAlignment;
    /**
     * 1-based position of one top button to disable in the next dialog, where 0 means none. It is
     * reset to 0 once that button is built, so it applies to a single dialog only.
     */
    private int disableTopButton = 0;


    private float bottomButtonFontSize = 17;
    private int bottomButtonColor = Color.WHITE;
    private int bottomButtonFontColor = Color.BLACK;
    private String bottomButtonFontPath;
    /**
     * When true, fonts are read from a fixed external-storage folder by file path instead of from
     * the app's packaged assets.
     */
    private boolean isDevelopment;
    private int disableBottomButton = 0;
    private int bottomButtonTextAlignment;
    /**
     * Image for the next dialog. ImageDialog clears it after showing, so later calls fall back to
     * their imagePath argument unless the property is set again.
     */
    private String assetImagePath;


    /**
     * Supplies the form for MediaUtil and the context whose asset manager loads fonts.
     */
    private ComponentContainer container;
    private Context context;
    /**
     * The same context object as context, typed as Activity so that views and the AlertDialog can
     * be built on it.
     */
    private final Activity activity;

    private int width;
    private int height;
    private Display display;
    private int viewWidth;
    private DisplayMetrics displayMetrics;
    private boolean italic;
    private boolean bold;

    /**
     * Applies the defaults in code as well as in the designer: alignment value 1 for both rows,
     * white bottom buttons, transparent top buttons and no disabled buttons. Image("") makes
     * assetImagePath non-null, so the string checks at the start of ImageDialog can call methods
     * on it.
     */
    public AwesomeImageDialog(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        this.activity = container.$context();
        TopButtonTextAlignment(1);
        BottomButtonTextAlignment(1);
        BottomButtonColor(Color.WHITE);
        TopButtonColor(Color.TRANSPARENT);
        Image("");
        disableBottomButton = 0;
        disableTopButton = 0;

    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons font.")
    public int BottomButtonFontColor() {
        return bottomButtonFontColor;
    }
    @DesignerProperty(
            defaultValue = "&HFF000000", editorType = "color")
    @SimpleProperty
    public void BottomButtonFontColor(int bottomButtonFontColor) {
        this.bottomButtonFontColor = bottomButtonFontColor;
    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Color of buttons.")
    public int BottomButtonColor() {
        return bottomButtonColor;
    }

    @DesignerProperty(
            defaultValue = "&HFFFFFFFF", editorType = "color")
    @SimpleProperty
    public void BottomButtonColor(int bottomButtonColor) {
        this.bottomButtonColor = bottomButtonColor;
    }


    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "TopButtons font size")
    public float BottomButtonFontSize() {
        return bottomButtonFontSize;
    }

    @DesignerProperty(
            editorType = "non_negative_float", defaultValue = "16")
    @SimpleProperty
    public void BottomButtonFontSize(float bottomButtonFontSize) {
        this.bottomButtonFontSize = bottomButtonFontSize;
    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Image dialogs button font typeface ttf.")
    public String BottomButtonFont() {
        return bottomButtonFontPath;
    }

    @DesignerProperty(
            defaultValue = "None",
            editorType = "asset")
    @SimpleProperty
    public void BottomButtonFont(String bottomButtonFontPath) {
        this.bottomButtonFontPath = bottomButtonFontPath;
    }
    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            userVisible = false,
            description = "Left, center, or right.")
    public int BottomButtonTextAlignment() {
        return bottomButtonTextAlignment;
    }


    @DesignerProperty(editorType = "textalignment",
            defaultValue = "1")
    @SimpleProperty(
            userVisible = false)
    public void BottomButtonTextAlignment(int bottomButtonTextAlignment) {
        this.bottomButtonTextAlignment = bottomButtonTextAlignment;
    }


    /**
     * For example, 2 disables the second bottom button of the next dialog. A value greater than
     * the label count matches no button, so it is not reset and carries over to a later dialog.
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Set nth button enable/disabled")
    public int DisableBottomButton() {
        return disableBottomButton;
    }

    /**
     * Read only inside the bottom-row layout listener, so it must be set before ImageDialog is
     * called.
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Set nth button enable/disabled.")
    public void DisableBottomButton(int disableBottomButton) {
        this.disableBottomButton = disableBottomButton;
    }


    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons font.")
    public int TopButtonFontColor() {
        return topButtonFontColor;
    }

    @DesignerProperty(
            defaultValue = "&HFF000000", editorType = "color")
    @SimpleProperty
    public void TopButtonFontColor(int topButtonFontColor) {
        this.topButtonFontColor = topButtonFontColor;
    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons.")
    public int TopButtonColor() {
        return topButtonColor;
    }

    @DesignerProperty(
            defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void TopButtonColor(int topButtonColor) {
        this.topButtonColor = topButtonColor;
    }


    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "TopButtons font size")
    public float TopButtonFontSize() {
        return topButtonFontSize;
    }

    @DesignerProperty(
            editorType = "non_negative_float", defaultValue = "16")
    @SimpleProperty
    public void TopButtonFontSize(float topButtonFontSize) {
        this.topButtonFontSize = topButtonFontSize;
    }


    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Image dialogs button font typeface.")
    public String TopButtonFont() {
        return topButtonFontPath;
    }

    @DesignerProperty(
            defaultValue = "None",
            editorType = "asset")
    @SimpleProperty
    public void TopButtonFont(String topButtonFontPath) {
        this.topButtonFontPath = topButtonFontPath;
    }


    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            userVisible = false,
            description = "Left, center, or right.")
    public int TopButtonTextAlignment() {
        return topButtonTextAlignment;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Set nth button enable/disabled")
    public int DisableTopButton() {
        return disableTopButton;
    }

    /**
     * Same one-shot rule as DisableBottomButton, applied to the row over the image.
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Set nth button enable/disabled.")
    public void DisableTopButton(int disableTopButton) {
        this.disableTopButton = disableTopButton;
    }

    @DesignerProperty(editorType = "textalignment",
            defaultValue = "1")
    @SimpleProperty(
            userVisible = false)
    public void TopButtonTextAlignment(int topButtonTextAlignment) {
        this.topButtonTextAlignment = topButtonTextAlignment;
    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            userVisible = true,
            description = "Check if your are working on development")
    public boolean IsDevelopment() {
        return isDevelopment;
    }

    /**
     * Affects both rows' fonts. The folder path is joined with the font property's asset name, so
     * the same asset name must exist in that folder.
     */
    @DesignerProperty(
            editorType = "boolean",
            defaultValue = "False")
    @SimpleProperty(
            userVisible = true)
    public void IsDevelopment(boolean isDevelopment) {
        this.isDevelopment = isDevelopment;
    }

    @SimpleProperty(
            category = PropertyCategory.APPEARANCE,
            description = "Image path.")
    public String Image() {
        return assetImagePath;
    }

    /**
     * The designer stores "None" when no asset is chosen, and ImageDialog treats that like an
     * empty path.
     */
    @DesignerProperty(
            defaultValue = "None",
            editorType = "asset")
    @SimpleProperty
    public void Image(String assetImagePath) {
        this.assetImagePath = assetImagePath;
    }


    /**
     * Shows the dialog. topButtons and downButtons hold the labels, one button per item. The width
     * and height arguments are pixel sizes for every button in a row, where 0 means wrap content,
     * or an even share of the image width when both are 0. cancelable decides whether back or an
     * outside touch closes it.
     */
    @SimpleFunction
    public void ImageDialog(String imagePath, final YailList downButtons, final YailList topButtons, final int topButtonsWidth, final int topButtonsHeight, final int downButtonsWidth, final int downButtonnsHeight, boolean cancelable) {


        // The imagePath argument is used only when no Image property is set. Because
        // assetImagePath is cleared after each show, a second call with no new property uses its
        // own argument.
        if (assetImagePath.equals("None") || assetImagePath.equals(null) || assetImagePath.isEmpty()) {
            Image(imagePath);
        }
        //set dialog theme
        if (AwesomeDialogs.changeTheme) {
            AwesomeDialogs.alertDialog = new AlertDialog.Builder(activity).create();
        } else {
            AwesomeDialogs.alertDialog = new AlertDialog.Builder(activity).create();
            AwesomeDialogs.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(AwesomeDialogs.alertcolor));
        }

        // set relative layout to add other Elements
        RelativeLayout rLayout = new RelativeLayout(activity);
        // rlParams is shared with imgLayout further on: full width and content height for both.
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLayout.setLayoutParams(rlParams);


        //set layout to add bottom buttons
        LinearLayout layout = new LinearLayout(activity);
        // Bottom row: buttons side by side, centered when they do not fill the width.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setHorizontalGravity(Gravity.CENTER);

        //set ScrollView
        ScrollView sv = new ScrollView(activity);
        // Lets an image taller than the screen be scrolled instead of pushing the bottom row out
        // of view.
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        //Set layout for image
        LinearLayout imgLayout = new LinearLayout(activity);
        imgLayout.setOrientation(LinearLayout.VERTICAL);

        //add image to layout
        final ImageView image = new ImageView(activity);

        // If loading fails, the error is only logged and drawable stays null. The dialog still
        // opens with the null passed on to ViewUtil.setImage.
        Drawable drawable = null;
        try {
            drawable = MediaUtil.getBitmapDrawable(container.$form(), assetImagePath);
        } catch (IOException ioe) {
            Log.e("Image", "Unable to load " + assetImagePath);
        }
        ViewUtil.setImage(image, drawable);


        // FIT_XY stretches the drawable to the view's bounds, and adjustViewBounds lets those
        // bounds follow the drawable's aspect ratio.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayout.setLayoutParams(rlParams);
        imgLayout.addView(image);
        // Both row listeners are registered on this one observer. Each listener removes itself
        // through image.getViewTreeObserver() rather than this captured reference, which the view
        // may replace once it is attached.
        final ViewTreeObserver viewTreeObserver = image.getViewTreeObserver();


        // set layout to add top button for image
        final RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.addRule(RelativeLayout.LEFT_OF, -1);
        // toplayout is added to rLayout after imgLayout, so aligning it to the parent's top draws
        // it over the upper edge of the image.
        tParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        final String[] topB = topButtons.toStringArray();


        final LinearLayout toplayout = new LinearLayout(activity);

        toplayout.setOrientation(LinearLayout.HORIZONTAL);
        toplayout.setLayoutParams(tParams);

        // #AARRGGBB form with alpha 0x33 of 0xFF: a faint dark strip that keeps the labels
        // readable over the image.
        toplayout.setBackgroundColor(Color.parseColor("#33000000"));
        // If the observer is not alive, no listener is added and the dialog shows no top buttons.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on its first call, so the top buttons are added only once.
                            image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Each button's id is its 1-based position, which the click event
                            // reports. With labels A, B, C, tapping B gives TopButtonClick(2).
                            for (int i = 0; i < topB.length; i++) {
                                Button topButton = new Button(activity);
                                topButton.setId(i + 1);
                                topButton.setTextColor(topButtonFontColor);
                                topButton.setTextSize(topButtonFontSize);


                                // Three cases: no font set keeps the theme typeface, development
                                // mode reads the file, and otherwise the packaged asset is used.
                                if (topButtonFontPath == null || topButtonFontPath.isEmpty() || topButtonFontPath.equals("None")) {
                                    // no font chosen: the button keeps the default typeface
                                } else if (isDevelopment) {
                                    Typeface face = Typeface.createFromFile("/mnt/sdcard/AppInventor/assets/" + topButtonFontPath);
                                    topButton.setTypeface(face);
                                } else {
                                    Typeface face = Typeface.createFromAsset(context.getAssets(), topButtonFontPath);
                                    topButton.setTypeface(face);
                                }
                                // set disable for image button
                                if (disableTopButton != 0) {
                                    if (i == (disableTopButton - 1)) {
                                        TextViewUtil.setEnabled(topButton, false);
                                        disableTopButton = 0;
                                    }
                                }
                                // Top labels are shown as literal text, unlike the bottom row,
                                // which parses its labels as HTML.
                                topButton.setText(topB[i]);

                                topButton.setSingleLine(true);
                                // Clearing the transformation method keeps the label's letter case
                                // as given, where a theme's button style may show it in capitals.
                                topButton.setTransformationMethod(null);


                                topButton.setBackgroundColor(topButtonColor);
                                TextViewUtil.setAlignment(topButton, topButtonTextAlignment, true);

                                // Style 1 routes clicks to TopButtonClick.
                                topButton.setOnClickListener(onClickListener(1));

                                // TableRow.LayoutParams extends LinearLayout.LayoutParams, so it
                                // is valid inside this horizontal LinearLayout. Width 150 with
                                // height 0 gives 150 px wide buttons at wrapped height.
                                if (topButtonsWidth != 0 && topButtonsHeight != 0) {
                                    topButton.setLayoutParams(new TableRow.LayoutParams(topButtonsWidth, topButtonsHeight));
                                } else if (topButtonsWidth != 0 && topButtonsHeight == 0) {
                                    topButton.setLayoutParams(new TableRow.LayoutParams(topButtonsWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else if (topButtonsWidth == 0 && topButtonsHeight != 0) {
                                    topButton.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, topButtonsHeight));
                                } else if (topButtonsWidth == 0 && topButtonsHeight == 0) {
                                    // The even split needs the image's laid-out width, which is
                                    // why the buttons are built in this listener. For example, 700
                                    // px and 3 labels give 233 px each after integer division, and
                                    // an empty list never reaches this line because the loop body
                                    // never runs.
                                    topButton.setLayoutParams(new LinearLayout.LayoutParams(image.getWidth() / topB.length, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }


                                // Added in list order, so the leftmost button has id 1.
                                toplayout.addView(topButton);
                            }


                        }
                    });

        }

        final RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.setLayoutParams(bParams);
        // Same translucent strip as the top row.
        layout.setBackgroundColor(Color.parseColor("#33000000"));

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Removed on its first call: a later re-layout would otherwise append
                            // a second set of bottom buttons.
                            image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // The labels are read at layout time from the list captured when
                            // ImageDialog was called.
                            String[] buttonTexts = downButtons.toStringArray();


                            for (int i = 0; i < buttonTexts.length; i++) {

                                Button bottomButton = new Button(activity);
                                bottomButton.setId(i + 1);
                                bottomButton.setSingleLine(true);
                                bottomButton.setTransformationMethod(null);
                                bottomButton.setTextColor(bottomButtonFontColor);
                                bottomButton.setTextSize(bottomButtonFontSize);
                                // Html.fromHtml lets a label carry inline markup such as bold or
                                // color tags.
                                bottomButton.setText(Html.fromHtml(buttonTexts[i]));
                                bottomButton.setBackgroundColor(bottomButtonColor);
                                TextViewUtil.setAlignment(bottomButton, bottomButtonTextAlignment, true);

                                // set typeface and disable state for Dialog button
                                if (bottomButtonFontPath == null || bottomButtonFontPath.isEmpty() || bottomButtonFontPath.equals("None")) {
                                    // no font chosen: the button keeps the default typeface
                                } else if (isDevelopment) {
                                    Typeface face = Typeface.createFromFile("/mnt/sdcard/AppInventor/assets/" + bottomButtonFontPath);
                                    bottomButton.setTypeface(face);
                                } else {
                                    Typeface face = Typeface.createFromAsset(context.getAssets(), bottomButtonFontPath);
                                    bottomButton.setTypeface(face);
                                }
                                // One-shot disable, traced the same way as for the top row: a
                                // matching position is disabled and the field reset, and a
                                // position out of range is left in place.
                                if (disableBottomButton != 0) {
                                    if (i == (disableBottomButton - 1)) {
                                        TextViewUtil.setEnabled(bottomButton, false);
                                        disableBottomButton = 0;
                                    }
                                }

                                // Same sizing rules as the top row, except that the even split
                                // divides by the bottom label count.
                                if (downButtonsWidth != 0 && downButtonnsHeight != 0) {
                                    bottomButton.setLayoutParams(new TableRow.LayoutParams(downButtonsWidth, downButtonnsHeight));
                                } else if (downButtonsWidth != 0 && downButtonnsHeight == 0) {
                                    bottomButton.setLayoutParams(new TableRow.LayoutParams(downButtonsWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else if (downButtonsWidth == 0 && downButtonnsHeight != 0) {
                                    bottomButton.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, downButtonnsHeight));
                                } else if (downButtonsWidth == 0 && downButtonnsHeight == 0) {
                                    bottomButton.setLayoutParams(new LinearLayout.LayoutParams(image.getWidth() / buttonTexts.length, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }

                                // Style 2 routes clicks to BottomButtonClick. Top and bottom
                                // buttons share ids 1, 2 and so on, so only the event name tells
                                // the rows apart.
                                bottomButton.setOnClickListener(onClickListener(2));
                                layout.addView(bottomButton);

                            }

                        }
                    });
        }

        // Order matters. Inside the vertical imgLayout the bottom row comes after the image, so it
        // sits below it, and toplayout is added to rLayout after imgLayout, so it is drawn on top.
        imgLayout.addView(layout);
        rLayout.addView(imgLayout);
        rLayout.addView(toplayout);
        sv.addView(rLayout);
        // The view must be set before show so that the dialog lays it out, which fires the two
        // listeners that create the buttons.
        AwesomeDialogs.alertDialog.setView(sv);

        // show dialog
        AwesomeDialogs.alertDialog.setCancelable(cancelable);

        AwesomeDialogs.alertDialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;


        // Showing attaches the views. Their first layout pass runs both listeners, and they add
        // the buttons then.
        AwesomeDialogs.alertDialog.show();
        // Cleared after use so the Image property acts for one dialog only, and the next call's
        // imagePath argument takes over.
        assetImagePath = "";

        // Fires only on cancellation, such as back or an outside touch when cancelable is true.
        // Button clicks do not close the dialog here.
        AwesomeDialogs.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ImageDialogCancel();
            }
        });


        // Tapping the image raises ImageClick and leaves the dialog open.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageClick();
            }
        });

    }


    // style 1 fires TopButtonClick, style 2 fires BottomButtonClick
    private View.OnClickListener onClickListener(final int style) {
        // v.getId() returns the id set when the button was built, i + 1. The event therefore
        // receives the button's 1-based position within its own row.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (style == 1) {

                    TopButtonClick(v.getId());
                } else if (style == 2) {

                    BottomButtonClick(v.getId());
                }


            }

        };
    }


    /**
     * Raised from the cancel listener set in ImageDialog.
     */
    @SimpleEvent
    public void ImageDialogCancel() {
        EventDispatcher.dispatchEvent(this, "ImageDialogCancel");
    }

    @SimpleEvent
    public void BottomButtonClick(int id) {
        EventDispatcher.dispatchEvent(this, "BottomButtonClick", id);
    }

    @SimpleEvent
    public void TopButtonClick(int id) {
        EventDispatcher.dispatchEvent(this, "TopButtonClick", id);
    }


    /**
     * Raised when the image itself is tapped. It carries no arguments.
     */
    @SimpleEvent
    public void ImageClick() {
        EventDispatcher.dispatchEvent(this, "ImageClick");
    }


}
