/*
 * Builds and shows a dialog that displays an image, with an optional row of buttons laid over its
 * top edge and another row beneath it, and reports taps as events. Designer and block properties
 * store colors, sizes, fonts, alignment, a one-shot disabled button index and the image path in
 * fields. ImageDialog reads the image path at once but reads the button settings later, inside
 * layout listeners on the image, so automatic button widths can use the image's laid-out width.
 * The dialog lives in the static AwesomeDialogs.alertDialog and is replaced on each call, and
 * clicks, image taps and cancellation are routed to the four events at the end of the class.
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

/**
 * Registers the class as a non-visible extension, so it has no place on the screen and works only
 * through its properties, functions and events.
 */
@DesignerComponent(
        category = ComponentCategory.EXTENSION,
        description = "An extension to show custom dialog. <br />" +
                "You have Version 2. <br />" +
                "Made by Alex Example. <br />" +
                "<h4>" +
                "<a href = \"https://community.example/t/awesomedialogs\" target = \"_blank\">More Information</a> <br />" +
                "<h4>" +
                "<a href = \"https://downloads.example/com.dialog.aix\" target = \"_blank\">Download Latest Version</a> <br />" +
                "<iframe width=\"100%\" height=\"50\" " +
                "src=\"https://news.example/txt.php\"></iframe>",
        iconName = "http://icons.example/dialog_box.png",
        nonVisible = true,
        version = 1
)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")
public class AwesomeImageDialog extends AndroidNonvisibleComponent implements Component {

    /**
     * Used both as the owner of the dialog and as the context for every view the dialog creates.
     */
    private final Activity activity;
    /**
     * Kept so ImageDialog can load the image through the form with MediaUtil.
     */
    private ComponentContainer container;
    /**
     * The two font paths are read each time buttons are built; null, empty or "None" means the
     * buttons keep the default typeface.
     */
    private String assetImagePath, topButtonFontPath, bottomButtonFontPath, changeButtonText;
    private int bottomButtonChangeTextIndex = 0;
    private float topButtonFontSize = 17;
    /**
     * disableTopButton is a 1-based button position, with 0 meaning none; the top color starts at
     * 0, which as an ARGB value is fully transparent.
     */
    private int topButtonColor = 0, topButtonFontColor = Component.COLOR_BLACK, disableTopButton = 0;
    private int bottomButtonFontColor = Component.COLOR_BLACK, bottomButtonTextAlignment, topButtonTextAlignment;
    private float bottomButtonFontSize = 17;
    private int bottomButtonColor = Component.COLOR_WHITE, disableBottomButton = 0;
    private boolean italic, bold, isDevelopment;
    private int height, width, viewWidth;
    /**
     * Supplies the asset manager when fonts come from the packaged assets.
     */
    private Context context;
    private Display display;
    private DisplayMetrics displayMetrics;

    /**
     * Sets centered text and a white bottom color, and clears the image path to an empty string so
     * that the first ImageDialog call falls back to its own imagePath argument.
     */
    public AwesomeImageDialog(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        activity = container.$context();

        TopButtonTextAlignment(Component.ALIGNMENT_CENTER);
        BottomButtonTextAlignment(Component.ALIGNMENT_CENTER);
        BottomButtonColor(Component.COLOR_WHITE);
        TopButtonColor(0);
        Image("");
        disableBottomButton = 0;
        disableTopButton = 0;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons font.")
    public int BottomButtonFontColor() {
        return bottomButtonFontColor;
    }

    @DesignerProperty(defaultValue = "&HFF000000", editorType = "color")
    @SimpleProperty
    public void BottomButtonFontColor(int color) {
        bottomButtonFontColor = color;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Color of buttons.")
    public int BottomButtonColor() {
        return bottomButtonColor;
    }

    @DesignerProperty(defaultValue = "&HFFFFFFFF", editorType = "color")
    @SimpleProperty
    public void BottomButtonColor(int color) {
        bottomButtonColor = color;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR,
            description = "TopButtons font size")
    public float BottomButtonFontSize() {
        return bottomButtonFontSize;
    }

    @DesignerProperty(defaultValue = "16", editorType = "non_negative_float")
    @SimpleProperty
    public void BottomButtonFontSize(float size) {
        bottomButtonFontSize = size;
    }

    /**
     * Returns the bottom buttons font name.
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Image dialogs button font typeface ttf.")
    public String BottomButtonFont() {
        return bottomButtonFontPath;
    }

    /**
     * Specifies the bottom buttons font.
     */
    @DesignerProperty(defaultValue = "None", editorType = "asset")
    @SimpleProperty
    public void BottomButtonFont(String fontPath) {
        bottomButtonFontPath = fontPath;
    }

    /**
     * Returns the alignment of the button text: left, center, or right.
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Left, center, or right.",
            userVisible = false)
    public int BottomButtonTextAlignment() {
        return bottomButtonTextAlignment;
    }

    /**
     * Specifies the alignment of the button text: left, center, or right.
     */
    @DesignerProperty(defaultValue = "1", editorType = "textalignment")
    @SimpleProperty(userVisible = false)
    public void BottomButtonTextAlignment(int alignment) {
        bottomButtonTextAlignment = alignment;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Set nth button enable/disabled")
    public int DisableBottomButton() {
        return disableBottomButton;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Set nth button enable/disabled.")
    public void DisableBottomButton(int disable) {
        disableBottomButton = disable;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons font.")
    public int TopButtonFontColor() {
        return topButtonFontColor;
    }

    @DesignerProperty(defaultValue = "&HFF000000", editorType = "color")
    @SimpleProperty
    public void TopButtonFontColor(int color) {
        topButtonFontColor = color;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Color of top buttons.")
    public int TopButtonColor() {
        return topButtonColor;
    }

    @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void TopButtonColor(int color) {
        topButtonColor = color;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR,
            description = "TopButtons font size")
    public float TopButtonFontSize() {
        return topButtonFontSize;
    }

    @DesignerProperty(defaultValue = "16", editorType = "non_negative_float")
    @SimpleProperty
    public void TopButtonFontSize(float size) {
        topButtonFontSize = size;
    }

    /**
     * Returns the TopButtons fontname.
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Image dialogs button font typeface.")
    public String TopButtonFont() {
        return topButtonFontPath;
    }

    /**
     * Specifies TopButtons Font.
     */
    @DesignerProperty(defaultValue = "None", editorType = "asset")
    @SimpleProperty
    public void TopButtonFont(String fontPath) {
        topButtonFontPath = fontPath;
    }

    /**
     * Returns the alignment of the button text: left, center, or right.
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Left, center, or right.",
            userVisible = false)
    public int TopButtonTextAlignment() {
        return topButtonTextAlignment;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Set nth button enable/disabled")
    public int DisableTopButton() {
        return disableTopButton;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Set nth button enable/disabled.")
    public void DisableTopButton(int disable) {
        // Works like DisableBottomButton but for the top row: for example, 2 with three top
        // buttons disables the middle one and then clears itself.
        disableTopButton = disable;
    }

    /**
     * Specifies the alignment of the button text: left, center, or right.
     */
    @DesignerProperty(defaultValue = "1", editorType = "textalignment")
    @SimpleProperty(userVisible = false)
    public void TopButtonTextAlignment(int alignment) {
        topButtonTextAlignment = alignment;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Check if your are working on development",
            userVisible = true)
    public boolean IsDevelopment() {
        return isDevelopment;
    }

    /**
     * Specifies whether button fonts are loaded from the development assets folder on the sdcard.
     */
    @DesignerProperty(defaultValue = "False", editorType = "boolean")
    @SimpleProperty(userVisible = true)
    public void IsDevelopment(boolean development) {
        // When true, fonts load from the sdcard development assets folder instead of the packaged
        // assets.
        isDevelopment = development;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE,
            description = "Image path.")
    public String Image() {
        return assetImagePath;
    }

    /**
     * Specifies the image shown in the dialog.
     */
    @DesignerProperty(defaultValue = "None", editorType = "asset")
    @SimpleProperty
    public void Image(String path) {
        // An empty or "None" path makes ImageDialog use its imagePath argument instead.
        // ImageDialog clears this field after showing each dialog.
        assetImagePath = path;
    }

    /**
     * Builds a new dialog each call. It holds a scroll view around a relative layout, which
     * contains an image column (image, then bottom row) and, over it, a top bar. Button widths and
     * heights are in pixels, and 0 means "not given". Button clicks only fire events and do not
     * close the dialog.
     */
    @SimpleFunction
    public void ImageDialog(final String imagePath, final YailList downButtons, final YailList topButtons, final int topButtonsWidth, final int topButtonsHeight, final int downButtonsWidth, int downButtonnsHeight, boolean cancelable) {

        // The argument is used only when no Image property is set. For example, Image "pic.png"
        // wins over an argument "other.png", but after one dialog the field is cleared, so the
        // next call uses its argument.
        if (assetImagePath.equals("None") ||
                assetImagePath.equals(null) ||
                assetImagePath.isEmpty()) {
            Image(imagePath);
        }

        // Both branches create the dialog the same way; only when the theme is not changed is the
        // window background painted with the shared alertcolor.
        if (AwesomeDialogs.changeTheme) {
            AwesomeDialogs.alertDialog = new AlertDialog.Builder(activity).create();
        } else {
            AwesomeDialogs.alertDialog = new AlertDialog.Builder(activity).create();
            AwesomeDialogs.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(AwesomeDialogs.alertcolor));
        }

        // Root container; as a RelativeLayout it lets the top bar sit on top of the image column
        // instead of stacking below it.
        RelativeLayout rLayout = new RelativeLayout(activity);

        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        rLayout.setLayoutParams(rlParams);

        // The bottom button row, laid out side by side and centered horizontally.
        final LinearLayout layout = new LinearLayout(activity);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setHorizontalGravity(Gravity.CENTER);

        // Wraps everything so a tall image plus buttons can be scrolled instead of cut off.
        ScrollView sv = new ScrollView(activity);

        sv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Vertical column: the image first, then the bottom row added below it.
        LinearLayout imgLayout = new LinearLayout(activity);

        imgLayout.setOrientation(LinearLayout.VERTICAL);

        final ImageView image = new ImageView(activity);

        // If loading fails, the error is only logged and the dialog is still built with a null
        // drawable.
        Drawable drawable = null;
        try {
            drawable = MediaUtil.getBitmapDrawable(container.$form(), assetImagePath);
        } catch (IOException ioe) {
            Log.e("Image", "Unable to load " + assetImagePath);
        }

        ViewUtil.setImage(image, drawable);

        // adjustViewBounds lets the view resize to the drawable's aspect ratio, and FIT_XY
        // stretches the image to fill the view.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        imgLayout.setLayoutParams(rlParams);

        imgLayout.addView(image);

        // Both button rows hook this one observer, because only after the image's first layout is
        // its width known for the automatic button widths.
        ViewTreeObserver viewTreeObserver = image.getViewTreeObserver();

// BUTTONS
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tParams.addRule(RelativeLayout.LEFT_OF, -1);
        // Pins the top bar to the top of the root layout, over the top edge of the image.
        tParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // Converted now and made final so the layout listener can read it later.
        final String[] topB = topButtons.toStringArray();

        final LinearLayout toplayout = new LinearLayout(activity);

        toplayout.setOrientation(LinearLayout.HORIZONTAL);
        toplayout.setLayoutParams(tParams);
        // Translucent black tint behind the top buttons; the bottom row uses the same tint.
        toplayout.setBackgroundColor(Color.parseColor("#33000000"));

        // Adding a listener to an observer that is no longer alive throws, so the top row is
        // simply not built in that case.
        if (viewTreeObserver.isAlive()) {
            // Runs after the dialog is shown and laid out, so the button settings are read from
            // the fields at that moment, not when ImageDialog was called.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The buttons need the laid-out image width, and must only be added once
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    for (int i = 0; i < topB.length; i++) {

                        Button topButton = new Button(activity);
                        // Ids start at 1, so the id passed to TopButtonClick is the button's
                        // 1-based position, for example 3 for the third label.
                        topButton.setId(i + 1);

                        topButton.setTextColor(topButtonFontColor);
                        topButton.setTextSize(topButtonFontSize);

                        // In development mode the font is read from the sdcard assets folder;
                        // otherwise it comes from the packaged assets. A chosen path must name a
                        // font file in whichever place is used.
                        if (topButtonFontPath == null || topButtonFontPath.isEmpty() || topButtonFontPath.equals("None")) {
                            // no font chosen: the button keeps the default typeface
                        } else if (isDevelopment) {
                            topButton.setTypeface(Typeface.createFromFile("/mnt/sdcard/AppInventor/assets/" + topButtonFontPath));
                        } else {
                            topButton.setTypeface(Typeface.createFromAsset(context.getAssets(), topButtonFontPath));
                        }

                        // Compares the 1-based setting with the 0-based loop index, then clears it
                        // so only the current build is affected.
                        if (disableTopButton != 0 && (i == disableTopButton - 1)) {
                            TextViewUtil.setEnabled(topButton, false);
                            disableTopButton = 0;
                        }
                        // Top labels are plain text, unlike bottom labels, which are parsed as
                        // HTML.
                        topButton.setText(topB[i]);
                        topButton.setSingleLine(true);
                        // Removing the transformation keeps the label's case as given instead of
                        // the button style's default.
                        topButton.setTransformationMethod(null);
                        topButton.setBackgroundColor(topButtonColor);
                        TextViewUtil.setAlignment(topButton, topButtonTextAlignment, true);
                        topButton.setOnClickListener(onClickListener(1));

                        /*
                          BUTTON WIDTH DETAILS
                         */
                        if (topButtonsWidth != 0 && topButtonsHeight != 0) {
                            topButton.setLayoutParams(new TableRow.LayoutParams(topButtonsWidth, topButtonsHeight));
                        } else if (topButtonsWidth != 0 && topButtonsHeight == 0) {
                            topButton.setLayoutParams(new TableRow.LayoutParams(topButtonsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else if (topButtonsWidth == 0 && topButtonsHeight != 0) {
                            topButton.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, topButtonsHeight));
                        } else if (topButtonsWidth == 0 && topButtonsHeight == 0) {
                            topButton.setLayoutParams(new LinearLayout.LayoutParams(image.getWidth() / topB.length, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        /*
                            BUTTON ADD TO LAYOUT
                         */
                        toplayout.addView(topButton);
                    }
                }
            });
        }

        RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These rules are RelativeLayout rules, but the row's parent is the vertical image column,
        // which places it directly below the image.
        bParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        layout.setLayoutParams(bParams);
        layout.setBackgroundColor(Color.parseColor("#33000000"));

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call so the bottom row is built only once, even though
                    // layout passes repeat.
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Converted here, at layout time, unlike the top labels, which are converted
                    // before the listener is added.
                    String[] buttonTexts = downButtons.toStringArray();
                    for (int i = 0; i < buttonTexts.length; i++) {
                        Button bottomButton = new Button(activity);
                        bottomButton.setId(i + 1);

                        // Keeps each label on one line and leaves its case unchanged, as for the
                        // top buttons.
                        bottomButton.setSingleLine(true);
                        bottomButton.setTransformationMethod(null);

                        bottomButton.setTextColor(bottomButtonFontColor);
                        bottomButton.setTextSize(bottomButtonFontSize);
                        // Labels may carry HTML markup, so "<b>OK</b>" shows a bold OK.
                        bottomButton.setText(Html.fromHtml(buttonTexts[i]));
                        bottomButton.setBackgroundColor(bottomButtonColor);
                        TextViewUtil.setAlignment(bottomButton, bottomButtonTextAlignment, true);

                        if (bottomButtonFontPath == null || bottomButtonFontPath.isEmpty() || bottomButtonFontPath.equals("None")) {
                            // no font chosen: the button keeps the default typeface
                        } else if (isDevelopment) {
                            bottomButton.setTypeface(Typeface.createFromFile("/mnt/sdcard/AppInventor/assets/" + bottomButtonFontPath));
                        } else {
                            bottomButton.setTypeface(Typeface.createFromAsset(context.getAssets(), bottomButtonFontPath));
                        }

                        // Same one-shot rule as the top row: for example, a setting of 1 disables
                        // the first bottom button and resets to 0.
                        if (disableBottomButton != 0 && (i == disableBottomButton - 1)) {
                            TextViewUtil.setEnabled(bottomButton, false);
                            disableBottomButton = 0;
                        }

                        // Same sizing cases as the top row. The equal-share case divides the image
                        // width by the number of bottom labels, and it runs only inside the loop,
                        // so the count is never 0 there.
                        if (downButtonsWidth != 0 && downButtonnsHeight != 0) {
                            bottomButton.setLayoutParams(new TableRow.LayoutParams(downButtonsWidth, downButtonnsHeight));
                        } else if (downButtonsWidth != 0 && downButtonnsHeight == 0) {
                            bottomButton.setLayoutParams(new TableRow.LayoutParams(downButtonsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else if (downButtonsWidth == 0 && downButtonnsHeight != 0) {
                            bottomButton.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, downButtonnsHeight));
                        } else if (downButtonsWidth == 0 && downButtonnsHeight == 0) {
                            bottomButton.setLayoutParams(new LinearLayout.LayoutParams(image.getWidth() / buttonTexts.length, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Style 2 routes clicks to BottomButtonClick with this button's 1-based
                        // id.
                        bottomButton.setOnClickListener(onClickListener(2));

                        layout.addView(bottomButton);
                    }
                }
            });
        }

        // The image column is added before the top bar, so the top bar is drawn over the image.
        imgLayout.addView(layout);

        rLayout.addView(imgLayout);

        rLayout.addView(toplayout);

        sv.addView(rLayout);

        AwesomeDialogs.alertDialog.setView(sv);

        // When true, the back key and taps outside the dialog cancel it, and that fires
        // ImageDialogCancel.
        AwesomeDialogs.alertDialog.setCancelable(cancelable);

        AwesomeDialogs.alertDialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;

        // Showing the dialog triggers the first layout pass, which runs the two listeners that
        // build the button rows.
        AwesomeDialogs.alertDialog.show();
        // Clears the stored path so a later call without a new Image setting uses its own
        // argument.
        assetImagePath = "";

        // Fires on cancellation only; button clicks never close the dialog here.
        AwesomeDialogs.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ImageDialogCancel();
            }
        });

        // Tapping the image itself raises ImageClick.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageClick();
            }
        });
    }

    /**
     * Style 1 reports a top button and style 2 a bottom button, each with the clicked view's id;
     * any other style fires nothing.
     */
    private View.OnClickListener onClickListener(final int style) {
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

    @SimpleEvent
    public void ImageClick() {
        EventDispatcher.dispatchEvent(this, "ImageClick");
    }
}
