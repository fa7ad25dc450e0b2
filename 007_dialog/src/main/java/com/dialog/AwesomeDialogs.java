/*
 * Builds and shows three kinds of modal dialogs for an App Inventor app: a text-entry dialog with
 * an optional slider, spinner and footer text, a wheel picker over a list of strings, and a small
 * audio player. The property setters only store values in fields. Each Show call reads those
 * fields when it builds its views, so a property change takes effect on the next dialog, not on
 * one already on screen. The component itself is the focus, spinner and slider listener for the
 * text dialog and turns those callbacks into GotFocus, AfterSpinnerSelection and
 * SliderPositionChanged events, while button clicks raise AfterTextInput,
 * AfterwheelPickerSelection or AfterMusicPlayed. The dialog and a few style fields are static, so
 * all instances share them, and the most recently built dialog is the one that cancelDialog acts
 * on.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.google.appinventor.components.runtime.util.TextViewUtil;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An extension to show custom dialogs
 */
@DesignerComponent(version = 1,
        description = "An extension to show custom dialog." +
                " <br />You have Version 2. <br />Made by Sam Placeholder. <br /><h4><a href = " +
                "\"https://community.example/t/awesomedialogs\" target = " +
                "\"_blank\">More Information</a>" +
                " <br /><h4><a href = \"https://downloads.example/com.dialog.aix\" target = " +
                "\"_blank\">Download Latest Version</a> <br /><iframe width=\"100%\"" +
                " height=\"50\" src=\"https://updates.example/txt.php\"></iframe>",
        category = ComponentCategory.EXTENSION,
        iconName = "https://static.example/dialog_icon.png",
        nonVisible = true)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")
public class AwesomeDialogs extends AndroidNonvisibleComponent
        implements Component, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so every instance shares one value. It is painted as the window background of each
     * dialog built while AlertThemeDefault is false.
     */
    public static int alertcolor;
    /**
     * Static and shared by all instances; every text box of the text dialog gets this color when
     * it is built.
     */
    public static int textboxtextcolor = COLOR_BLACK;
    /**
     * Static flag read by all three dialog builders: when true they keep the platform's default
     * window background and skip alertcolor.
     */
    public static boolean changeTheme = false;
    /**
     * Static and replaced by each Show call, so it always points at the most recently built dialog
     * of any instance. The constructor creates one up front, so cancelDialog has a non-null target
     * before any dialog has been shown.
     */
    public static AlertDialog alertDialog;
    private final Activity activity;
    /**
     * Created on the thread that constructs the component and bound to that thread's looper;
     * musicPlayer uses it to repost the seek bar updater.
     */
    private final Handler handler;
    private Context context;
    private ComponentContainer container;
    private Drawable backgroundImageDrawable;
    private boolean bold;
    private boolean italic;
    /**
     * Passed to EditText.setTextSize, which reads the value as scaled pixels.
     */
    private float textboxtextsize = 15;
    private int hintColor = COLOR_GRAY;
    private int progressColor = -14336;
    private String extraText = "  Slider";
    private float extraTextSize = 15;
    private int extraTextColor = COLOR_BLACK;
    private String sliderTitle = "  Slider";
    private float sliderTitleSize = 15;
    private int sliderTitleColor = COLOR_BLACK;
    private String spinnerTitle = "  Spinner";
    private float spinnerTitleSize = 15;
    private int spinnerTitleColor = COLOR_BLACK;
    private boolean spinnerVisible = true;
    private boolean sliderVisible = true;
    private int sliderMaxValue = 100;
    private int sliderMinValue = 0;
    private int fontTypeface = Component.TYPEFACE_DEFAULT;
    /**
     * Overwritten by every ShowTextDialog call and read by onItemSelected to turn a spinner
     * position back into its text.
     */
    private YailList spinnerElements;
    /**
     * Index into the current wheel's element array. It is reset to 0 for each new picker and
     * updated on every wheel change.
     */
    private int numPickerSelection;
    int item;
    int inputType;
    /**
     * Last slider value mapped into the SliderMinValue to SliderMaxValue range. AfterTextInput
     * reports it, so a slider the user never touched reports SliderMinValue.
     */
    float thumbPosition;

    /**
     * 1-based number of the text box that accepts only numbers, with 0 meaning none. Like pswrdBox
     * below, the text dialog resets it to 0 once it has applied it, so it covers a single dialog.
     */
    private int numBox = 0;
    private int pswrdBox = 0;

    /**
     * Creates a new AwesomeDialogs component.
     *
     * @param container the container holding this component
     */
    public AwesomeDialogs(ComponentContainer container) {
        // The form goes to the superclass. The container is kept for its context, which also
        // serves as the activity that owns every dialog and view built here.
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        handler = new Handler();
        activity = container.$context();

        // Placeholder dialog that keeps the static field non-null. Each Show call replaces it with
        // a freshly built dialog.
        alertDialog = new AlertDialog.Builder(container.$context(), android.R.style.Theme_Material_Light_Dialog).create();
        // Starts with no password box and no number box, through the same setters the blocks use.
        PasswordInput(0);
        NumberInput(0);

        // These setter calls override the field initializers, so ExtraText starts as "Extra text"
        // rather than the value given in the field declaration.
        ExtraText("Extra text");
        ExtraTextColor(COLOR_BLACK);
        ExtraTextSize(15);
        InputTexSize(15);
        InputTextColor(COLOR_BLACK);
        InputTextHintColor(COLOR_GRAY);

    }

    @SimpleProperty(userVisible = true, category = PropertyCategory.APPEARANCE)
    public boolean AlertThemeDefault() {
        // Returns the shared static flag, so every instance sees the same value.
        return changeTheme;
    }

    @SimpleProperty(userVisible = true)
    @DesignerProperty(defaultValue = "False",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    public void AlertThemeDefault(boolean changeTheme) {
        // Written through the class name because the field is static, so this affects the next
        // dialog of every instance.
        AwesomeDialogs.changeTheme = changeTheme;
    }

    /**
     * Returns the color of alert dialog.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of alert dialog.")
    public int AlertColor() {
        return alertcolor;
    }

    /**
     * Specifies the color of the alert dialog.
     *
     * @param argb
     */
    @DesignerProperty(defaultValue = "&H00000000", editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void AlertColor(int argb) {
        // Only stored here; the next dialog built while AlertThemeDefault is false uses it as its
        // window background.
        alertcolor = argb;
    }


    /**
     * Returns the font of all text  of the dialog.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = false)
    public int AllTextFontTypeface() {
        return fontTypeface;
    }

    /**
     * Specifies the font style of the all text  of the dialog.
     *
     * @param typeface
     */
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_TYPEFACE, defaultValue = "0")
    @SimpleProperty(userVisible = false)
    public void AllTextFontTypeface(int typeface) {
        // Applied through TextViewUtil to the text boxes and the slider and spinner titles. The
        // footer text and the buttons keep the default font.
        fontTypeface = typeface;
    }


    /**
     * Returns the color of text inside textbox.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of text inside textbox.")
    public int InputTextColor() {
        return textboxtextcolor;
    }

    /**
     * Specifies the color of the Input textbox text .
     *
     * @param argb
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_BLACK, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void InputTextColor(int argb) {
        // Static, so setting it on one instance changes the text color for all instances' next
        // text dialogs.
        textboxtextcolor = argb;
    }

    /**
     * Returns the font size.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE)
    public float InputTexSize() {
        return textboxtextsize;
    }

    /**
     * Specifies the font size of the input textbox text .
     *
     * @param size
     */
    @DesignerProperty(defaultValue = "15",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    @SimpleProperty
    public void InputTexSize(float size) {
        // Read once per box while the text dialog is built; boxes already on screen keep their
        // size.
        textboxtextsize = size;
    }

    /**
     * Returns the color of hint textbox.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of hint")
    public int InputTextHintColor() {
        return hintColor;
    }

    /**
     * Specifies the color of the Input hint text .
     *
     * @param argb
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_GRAY, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void InputTextHintColor(int argb) {
        // Used as each text box's hint color when the box is built.
        hintColor = argb;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE)
    public int SliderMaxValue() {
        return sliderMaxValue;
    }

    @DesignerProperty(defaultValue = "100",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER)
    @SimpleProperty
    public void SliderMaxValue(int sliderMaxValue) {
        // Upper end of the range that onProgressChanged maps the 0 to 100 bar onto. No check
        // against the minimum is made: with min 100 and max 0, bar progress 25 maps to 100 + 25 *
        // (0 - 100) / 100 = 75.
        this.sliderMaxValue = sliderMaxValue;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE)
    public int SliderMinValue() {
        return sliderMinValue;
    }

    @DesignerProperty(defaultValue = "0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER)
    @SimpleProperty
    public void SliderMinValue(int sliderMinValue) {
        // Lower end of the slider mapping, and the value thumbPosition starts from in every text
        // dialog.
        this.sliderMinValue = sliderMinValue;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public String SliderTitle() {
        return sliderTitle;
    }

    @SimpleProperty()
    @DesignerProperty(defaultValue = "Slider",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    public void SliderTitle(String sliderTitle) {
        // Shown as the slider's title text; it is hidden together with the slider when
        // SliderVisible is false.
        this.sliderTitle = sliderTitle;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public float SliderTitleSize() {
        return sliderTitleSize;
    }

    @SimpleProperty()
    @DesignerProperty(defaultValue = "15",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    public void SliderTitleSize(float sliderTitleSize) {
        // Passed to TextView.setTextSize, so it counts as scaled pixels.
        this.sliderTitleSize = sliderTitleSize;
    }

    /**
     * Returns the color of the slider title text.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of Slider Title.")
    public int SliderTitleColor() {
        return sliderTitleColor;
    }

    /**
     * Specifies the color of the slider title text of the dialog.
     *
     * @param sliderTitleColor
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_BLACK, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void SliderTitleColor(int sliderTitleColor) {
        this.sliderTitleColor = sliderTitleColor;
    }

    /**
     * Returns the color of Slider progress.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of slider to the left of the thumb.")
    public int SliderProgressColor() {
        return progressColor;
    }

    /**
     * Specifies the color of the Slider progress .
     *
     * @param argb
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_ORANGE, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void SliderProgressColor(int argb) {
        // Applied to the seek bar's progress drawable with PorterDuff MULTIPLY, so the result is
        // the drawable's own colors multiplied by this color rather than a plain fill. The text
        // dialog and the music player both use it.
        progressColor = argb;
    }


    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public String SpinnerTitle() {
        return spinnerTitle;
    }

    @SimpleProperty()
    @DesignerProperty(defaultValue = "Spinner",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    public void SpinnerTitle(String spinnerTitle) {
        // Shown above the spinner as its title text.
        this.spinnerTitle = spinnerTitle;
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public float SpinnerTitleSize() {
        return spinnerTitleSize;
    }

    @SimpleProperty()
    @DesignerProperty(defaultValue = "15",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    public void SpinnerTitleSize(float spinnerTitleSize) {
        this.spinnerTitleSize = spinnerTitleSize;
    }

    /**
     * Returns the color of the spinner title text.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of spinner Title.")
    public int SpinnerTitleColor() {
        return spinnerTitleColor;
    }

    /**
     * Specifies the color of the spinner title text of the dialog.
     *
     * @param spinnerTitleColor
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_BLACK, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void SpinnerTitleColor(int spinnerTitleColor) {
        // Text color of the spinner title, applied when the text dialog is built.
        this.spinnerTitleColor = spinnerTitleColor;
    }


    @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = true)
    public boolean SpinnerVisible() {
        return spinnerVisible;
    }

    @SimpleProperty(userVisible = true)
    @DesignerProperty(defaultValue = "True",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    public void SpinnerVisible(boolean spinnerVisible) {
        // When false, both the spinner and its title are set to GONE and take no space. The
        // spinner is still built, and AfterTextInput still reports its selected item.
        this.spinnerVisible = spinnerVisible;
    }

    @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = false)
    public boolean SliderVisible() {
        return sliderVisible;
    }

    @SimpleProperty(userVisible = false)
    @DesignerProperty(defaultValue = "True",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    public void SliderVisible(boolean sliderVisible) {
        // When false, the slider and its title are set to GONE, so thumbPosition stays at
        // SliderMinValue and AfterTextInput reports that value.
        this.sliderVisible = sliderVisible;
    }


    /**
     * returns a list of text elements to be picked from.
     *
     * @return
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "returns a list of text elements to be picked from.")
    public YailList spinnerElements() {
        return spinnerElements;
    }

    /**
     * List of elements of the spinner list.
     *
     * @param spinnerElements
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Elements to the Spinner list")
    public void spinnerElements(YailList spinnerElements) {
        // ShowTextDialog overwrites this field with its own spinner list, so a value set here is
        // replaced by the next text dialog.
        this.spinnerElements = spinnerElements;
    }

    /**
     * Returns the extra text shows at the bottom of the dialog
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public String ExtraText() {
        return extraText;
    }

    /**
     * Specifies the extra text shown at the bottom of the dialog.
     *
     * @param extraText
     */
    @SimpleProperty()
    @DesignerProperty(defaultValue = "ExtraText",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    public void ExtraText(String extraText) {
        // Shown centered below the spinner, without the AllTextFontTypeface font.
        this.extraText = extraText;
    }


    /**
     * Extra text size
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public float ExtraTextSize() {
        return extraTextSize;
    }

    @SimpleProperty
    @DesignerProperty(defaultValue = "14.0",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    public void ExtraTextSize(float extraTextSize) {
        // Text size of the footer text, applied through TextView.setTextSize.
        this.extraTextSize = extraTextSize;
    }

    /**
     * Returns the color of Extra text.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.APPEARANCE, description = "The color of extra text at the bottom Title.")
    public int ExtraTextColor() {
        return extraTextColor;
    }

    /**
     * Specifies the color of the extra text of the dialog.
     *
     * @param extraTextColor
     */
    @DesignerProperty(defaultValue = DEFAULT_VALUE_COLOR_BLACK, editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR)
    @SimpleProperty
    public void ExtraTextColor(int extraTextColor) {
        // Text color of the footer text.
        this.extraTextColor = extraTextColor;
    }

    /**
     * View the password textbx number.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Return the password textbox number.")
    public int PasswordInput() {
        return pswrdBox;
    }

    /**
     * Here, you should choose the number corresponds to the textbox that contains the password.
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "password textbox number.")
    public void PasswordInput(int pswrdBox) {
        // 1-based: with hints ["Name", "Pass"], the value 2 masks the second box and 0 masks none.
        // The text dialog resets it to 0 after masking a box, so set it again before each dialog
        // that needs it.
        this.pswrdBox = pswrdBox;
    }

    /**
     * View the numberinput textbx number.
     *
     * @return
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Return the number input textbox number.")
    public int NumberInput() {
        return numBox;
    }

    /**
     * Here, you should choose the number corresponds to the textbox that accepts only number.
     */
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "set number input textbox number.")
    public void NumberInput(int numBox) {
        // 1-based like PasswordInput, with 0 meaning none, and reset to 0 after one dialog uses
        // it. If both point at the same box, the number input type set later replaces the password
        // input type.
        this.numBox = numBox;
    }

    @SimpleFunction(
            description = "Shows a dialog box where the user can enter text, a slider, a spinner after which the "
                    + "AfterTextInput, AfterSliderChanged, AfterSpinnerSelection events will be raised.")
    public void ShowTextDialog(final String message,
                               final String title, final YailList hints, final YailList spinnerElements,
                               final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
        // The block entry point; the private method below does all of the building.
        textInputDialog(message, title, hints, spinnerElements, buttonPositive, buttonNeutral, cancelable);
    }

    private void textInputDialog(String message,
                                 String title, final YailList hints, final YailList spinnerElements,
                                 final String buttonPositive, final String buttonNeutral, final boolean cancelable) {

        // Both branches build a dialog with the activity's theme. Only the else branch paints
        // alertcolor over the window background.
        if (changeTheme) {
            alertDialog = new AlertDialog.Builder(activity).create();
        } else {
            alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
        }
        // Stored in the field so that onItemSelected can map a spinner position to its text.
        this.spinnerElements = spinnerElements;
        // Restarts the reported slider value at the minimum for this dialog, whatever an earlier
        // dialog left behind.
        thumbPosition = sliderMinValue;
        // Keeps the text boxes in creation order, so index i matches hint i when the button
        // handlers read them back.
        final ArrayList<EditText> myitems = new ArrayList<EditText>();
        // View tree: layout holds the text boxes, then layout1 with the slider title and bar,
        // layout2 with the spinner title and spinner, and layout3 with the centered footer. The
        // ScrollView wraps it all so that many boxes can scroll.
        final LinearLayout layout1 = new LinearLayout(activity);
        layout1.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout layout3 = new LinearLayout(activity);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setHorizontalGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ScrollView sv = new ScrollView(activity);
        sv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (title.equals(null)) {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            // The title goes through Html.fromHtml, so simple tags such as <b> format it.
            alertDialog.setTitle(Html.fromHtml(title));
        }
        if (!message.equals(null)) {
            // Like the title, the message is rendered as HTML.
            alertDialog.setMessage(Html.fromHtml(message));
        }

        // One EditText per hint, so the hint count sets the box count and an empty list builds no
        // boxes.
        final String[] hint = hints.toStringArray();
        for (int i = 0; i < hint.length; i++) {
            final EditText textbox = new EditText(activity);
            textbox.setHint(hint[i]);
            // The ids start at 1, so GotFocus reports the same 1-based number that PasswordInput
            // and NumberInput use. The third hint's box gets id 3.
            textbox.setId(i + 1);
            textbox.setTextColor(textboxtextcolor);
            textbox.setHintTextColor(hintColor);
            textbox.setTextSize(textboxtextsize);

            // With PasswordInput 2, only the box at i == 1 matches. The password transformation
            // and input type mask what is typed, and setSingleLine keeps the box on one line.
            if (pswrdBox != 0 && i == pswrdBox - 1) {
                textbox.setSingleLine(true);
                textbox.setTransformationMethod(new PasswordTransformationMethod());
                textbox.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                myitems.add(textbox);
                // Consumes the setting, so later dialogs have no password box unless PasswordInput
                // is set again.
                pswrdBox = 0;
            } else {
                myitems.add(textbox);
            }

            // the textbox is already in myitems; only its input type changes here
            if (numBox != 0 && i == numBox - 1) {
                textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Consumes the setting, in the same way as pswrdBox above.
                numBox = 0;
            }

            layout.addView(textbox);
            // The component receives focus changes and raises GotFocus with this box's id.
            textbox.setOnFocusChangeListener(this);
            // Applies the shared font typeface; the bold and italic flags come from the
            // component's fields.
            TextViewUtil.setFontTypeface(textbox, fontTypeface, bold, italic);

        }

        final TextView sliderTitleView = new TextView(activity);
        sliderTitleView.setText(sliderTitle);
        sliderTitleView.setTextSize(sliderTitleSize);
        sliderTitleView.setTextColor(sliderTitleColor);
        TextViewUtil.setFontTypeface(sliderTitleView, fontTypeface, bold, italic);
        layout1.addView(sliderTitleView);
        // The slider section is always built; SliderVisible only decides below whether it is
        // shown.
        SeekBar seek = new SeekBar(activity);
        // The bar runs 0 to 100, and onProgressChanged maps it onto SliderMinValue..SliderMaxValue.
        seek.setMax(100);
        seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        // The component's own onProgressChanged maps each move and raises SliderPositionChanged.
        seek.setOnSeekBarChangeListener(this);
        layout1.addView(seek);
        layout.addView(layout1);
        final TextView spinnerTitleView = new TextView(activity);
        spinnerTitleView.setText(spinnerTitle);
        spinnerTitleView.setTextSize(spinnerTitleSize);
        spinnerTitleView.setTextColor(spinnerTitleColor);
        TextViewUtil.setFontTypeface(spinnerTitleView, fontTypeface, bold, italic);
        layout2.addView(spinnerTitleView);
        // Reads the field set at the start of this method, so the spinner shows this call's list.
        final String[] s = this.spinnerElements.toStringArray();
        final Spinner mSpinner = new Spinner(activity);
        // The platform dropdown item layout is used both for the closed spinner and for its
        // dropdown rows.
        ArrayAdapter<String> adp = new ArrayAdapter<String>
                (activity, android.R.layout.simple_spinner_dropdown_item, s);

        adp.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);


        // Set The Adapter
        mSpinner.setAdapter(adp);
        mSpinner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout2.addView(mSpinner);
        // Selections go to onItemSelected, which raises AfterSpinnerSelection with the chosen
        // text.
        mSpinner.setOnItemSelectedListener(this);
        layout.addView(layout2);
        // GONE rather than INVISIBLE, so a hidden spinner leaves no blank space in the dialog.
        if (spinnerVisible) {
            mSpinner.setVisibility(View.VISIBLE);
            spinnerTitleView.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.GONE);
            spinnerTitleView.setVisibility(View.GONE);

        }
        if (sliderVisible) {
            seek.setVisibility(View.VISIBLE);
            sliderTitleView.setVisibility(View.VISIBLE);
        } else {
            seek.setVisibility(View.GONE);
            sliderTitleView.setVisibility(View.GONE);

        }

        // The footer is added to layout3, whose centered gravity places it in the middle of the
        // dialog's width.
        if (!extraText.equals(null)) {

            final TextView extraTextView = new TextView(activity);
            extraTextView.setText(extraText);

            extraTextView.setTextSize(extraTextSize);
            extraTextView.setTextColor(extraTextColor);
            layout3.addView(extraTextView);
        }

        layout.addView(layout3);
        sv.addView(layout);
        // The ScrollView becomes the dialog's whole content view.
        alertDialog.setView(sv);
        // Back presses and outside touches do not close this dialog; only its buttons do.
        alertDialog.setCancelable(false);
        //positive button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
            // Hides the soft keyboard first, then reads every box in hint order. The positive and
            // neutral handlers send the same payload and differ only in the button text they pass.
            public void onClick(DialogInterface dialog, int which) {
                HideKeyboard(layout);
                List<String> inputs = new ArrayList();

                for (int i = 0; i < hint.length; i++) {
                    EditText text = myitems.get(i);
                    inputs.add(text.getText().toString());
                }
                // Every textbox was added to myitems exactly once, so myitems has hint.length
                // entries and indexes line up with the hints. An empty spinner list selects
                // nothing and is reported as "". The event receives the raw button string, tags
                // included, not the rendered HTML text.
                AfterTextInput(buttonPositive, inputs, s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()], thumbPosition);

            }
        });

        //neutral button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
            // Same as the positive handler, but the event carries the neutral button's raw string.
            public void onClick(DialogInterface dialog, int which) {
                HideKeyboard(layout);
                List<String> inputs = new ArrayList();
                for (int i = 0; i < hint.length; i++) {
                    EditText text = myitems.get(i);

                    inputs.add(text.getText().toString());

                }
                AfterTextInput(buttonNeutral, inputs, s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()], thumbPosition);
            }
        });
        //negative button
        if (cancelable) {
            // Uses the platform's localized cancel label, and this button exists only when
            // cancelable is true. It raises no event.
            String cancelButtonText = activity.getString(android.R.string.cancel);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HideKeyboard(layout);
                    // Closing with this button leaves AfterTextInput unraised.
                    alertDialog.cancel();
                }
            });
        }

        alertDialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;
        // Shows the dialog after the content and all buttons are in place.
        alertDialog.show();
    }

    /**
     * Cancels the dialog.
     */
    @SimpleFunction(
            description = "Cancels a dialog.")
    public void cancelDialog() {
        // Acts on the static dialog, which is the last one built by any instance. On a music
        // dialog this also runs its cancel listener, which stops and frees the player.
        alertDialog.cancel();
    }

    /**
     * Only gaining focus raises GotFocus; losing focus is ignored.
     */
    public void onFocusChange(View v, boolean gainFocus) {
        if (gainFocus) {
            int id = v.getId();
            GotFocus(id);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the list stored by the last text dialog: with elements ["Red",
        // "Blue"], position 1 raises "Blue".
        AfterSpinnerSelection(spinnerElements.toStringArray()[position]);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Returns the text of the selected in spinner
     *
     * @param selection
     */
    @SimpleEvent
    public void AfterSpinnerSelection(String selection) {
        // Hands the selected text to the app's AfterSpinnerSelection block.
        EventDispatcher.dispatchEvent(this, "AfterSpinnerSelection", selection);
    }

    /**
     * View id, which the editext gget focus
     *
     * @param id
     */
    @SimpleEvent
    public void GotFocus(int id) {
        // Hands the focused box's 1-based id to the app's GotFocus block.
        EventDispatcher.dispatchEvent(this, "GotFocus", id);
    }


    /**
     * Returns the texts of the selected in spinner , text inside textbox
     */
    @SimpleEvent
    public void AfterTextInput(String button_text, List<String> inputs, String spinnerSelection, float sliderProgress) {
        // sliderProgress is the last slider value recorded by onProgressChanged, in the range
        // SliderMinValue to SliderMaxValue.
        EventDispatcher.dispatchEvent(this, "AfterTextInput", button_text, inputs, spinnerSelection, sliderProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the bar's 0..100 onto SliderMinValue..SliderMaxValue, so min 10, max 60 and progress
        // 50 give 35.0. Each new dialog starts the field at SliderMinValue.
        thumbPosition = progress * (sliderMaxValue - sliderMinValue) / 100.0F + sliderMinValue;
        // Raised for every progress change, whether from the user or not, with the value already
        // mapped.
        SliderPositionChanged(thumbPosition);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * After slider position changed
     */
    @SimpleEvent(
            description = "After slider position changed")
    public void SliderPositionChanged(float thumbPosition) {
        // Hands the mapped slider value to the app's SliderPositionChanged block.
        EventDispatcher.dispatchEvent(this, "SliderPositionChanged", thumbPosition);
    }

    @SimpleFunction(
            description = "Shows a dialog box where the user can slect item by rolling a wheel with elements.")
    public void WheelPicker(final String title, final String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
        // The block entry point; the private method below builds the dialog.
        wheelPicker(title, message, elements, buttonPositive, buttonNeutral, cancelable);

    }

    private void wheelPicker(final String title, final String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {

        // As in the text dialog, only the else branch paints alertcolor as the background.
        if (changeTheme) {
            alertDialog = new AlertDialog.Builder(activity).create();
        } else {
            alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
        }

        final LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        final ScrollView sv = new ScrollView(activity);
        sv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));


        // The title and message are rendered as HTML through Html.fromHtml.
        if (!title.equals(null)) {
            alertDialog.setTitle(Html.fromHtml(title));
        }
        alertDialog.setMessage(Html.fromHtml(message));

        // The wheel values are indexes: 3 elements give the range 0 to 2, set on the next lines.
        final String[] numElements = elements.toStringArray();
        // a new picker starts at its first element
        numPickerSelection = 0;
        final NumberPicker numPick = new NumberPicker(activity);
        numPick.setMaxValue(numElements.length - 1);
        numPick.setMinValue(0);
        // Blocking focus on the picker's child views keeps the wheel from opening its text field
        // for typing, so it is used only by scrolling.
        numPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The formatter shows element text for each index, so the wheel displays the elements
        // while its value stays an index into numElements.
        numPick.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Turns an index into its element text, so the wheel shows strings while its value
                // stays an int.
                return numElements[value];
            }
        });

        // Scrolling past the last element wraps around to the first one, and the reverse.
        numPick.setWrapSelectorWheel(true);
        layout.addView(numPick);
        numPick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Records the index as the wheel changes, since the button handlers read only this
                // field.
                numPickerSelection = picker.getValue();
            }
        });


        sv.addView(layout);
        alertDialog.setView(sv);
        // Only the buttons close this dialog; back presses and outside touches do not.
        alertDialog.setCancelable(false);
        //positive button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HideKeyboard(layout);
                // With elements ["a", "b", "c"] and the wheel left on index 1, this raises the
                // positive button text together with "b".
                AfterwheelPickerSelection(buttonPositive, numElements[numPickerSelection]);
            }
        });

        //neutral button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HideKeyboard(layout);
                // Same selection as the positive button, but reported with the neutral button's
                // text.
                AfterwheelPickerSelection(buttonNeutral, numElements[numPickerSelection]);
            }
        });
        //negative button
        if (cancelable) {
            String cancelButtonText = activity.getString(android.R.string.cancel);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HideKeyboard(layout);

                    // The dialog passed in here is the one being shown, so this closes it without
                    // raising any event.
                    dialog.cancel();
                }
            });
        }

        // Shows the picker after the wheel, the listeners and the buttons are in place.
        alertDialog.show();
    }

    /**
     * Raised with the pressed button text and the selected wheel element.
     *
     * @param button
     * @param selection
     */
    @SimpleEvent(
            description = "")
    public void AfterwheelPickerSelection(String button, String selection) {
        // Hands the pressed button's raw text and the chosen element to the app's block.
        EventDispatcher.dispatchEvent(this, "AfterwheelPickerSelection", button, selection);
    }


    @SimpleFunction(
            description = "Shows a dialog box where the user can play music from storage.")
    public void MusicPlayer(final String fileName, final String musicFilePath) {
        // The block entry point; the private method below builds the player dialog.
        musicPlayer(fileName, musicFilePath);
    }


    private void musicPlayer(final String fileName, final String musicFilePath) {

        if (changeTheme) {
            // With the theme flag set, no background color is applied.
            alertDialog = new AlertDialog.Builder(activity).create();
        } else {
            alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
        }
        // The seek bar sits on top, with a right-aligned row holding only the play button beneath
        // it.
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // The file name is shown as plain text, not as HTML.
        alertDialog.setMessage(fileName);

        final SeekBar seek = new SeekBar(activity);
        seek.setMax(100);
        // The same progressColor tint as the text dialog's slider.
        seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        seek.setOnSeekBarChangeListener(this);
        layout.addView(seek);

        final Button playButton = new Button(activity);
        // LayoutParams sizes are in pixels, so the button is 50 by 50 pixels.
        playButton.setLayoutParams(new LinearLayout.LayoutParams(50
                , 50));
        layout2.setHorizontalGravity(Gravity.RIGHT);
        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
        layout2.addView(playButton);
        layout.addView(layout2);

        // Each dialog gets its own player, which the cancel listener below releases.
        final MediaPlayer mPlayer = new MediaPlayer();
        // The path is parsed as a Uri and handed to setDataSource with the activity as context.
        Uri myUri = Uri.parse(musicFilePath);

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {

            mPlayer.setDataSource(activity, myUri);

            // prepare() runs synchronously on the calling thread. If loading fails, a log line and
            // a toast report it, and the dialog is still built and shown.
            mPlayer.prepare();

        } catch (IOException e) {
            Log.e("Audio", "Unable to load ");
            Toast.makeText(activity, "Error, Unable to load", Toast.LENGTH_SHORT).show();
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                seek.setMax(mPlayer.getDuration());

            }
        });

        // Copies the playback position in milliseconds into the bar, then reposts itself every 50
        // ms until the cancel listener removes it.
        Runnable mUpdateSeekbar = new Runnable() {
            @Override
            public void run() {
                seek.setProgress(mPlayer.getCurrentPosition());
                handler.postDelayed(this, 50);
            }
        };

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Updates made by the runnable arrive with
                // fromUser false, so they never feed back into seekTo.
                if (fromUser)
                    mPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each tap both toggles playback and switches the button icon between play and pause.
        playButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The seek bar updater is posted at once so the bar starts tracking as
                        // soon as playback is toggled; one still pending is removed first.
                        handler.removeCallbacks(mUpdateSeekbar);
                        handler.postDelayed(mUpdateSeekbar, 0);
                        // The player's current state decides the toggle: a playing player is
                        // paused, otherwise playback starts or resumes.
                        if (mPlayer.isPlaying()) {
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            mPlayer.pause();
                        } else {
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            mPlayer.start();
                        }
                    }
                }
        );

        final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer m) {
                // Raised when the track plays to its end; the dialog stays open.
                AfterMusicPlayed();
            }
        };


        mPlayer.setOnCompletionListener(mOnCompletionListener);
        // The layout is the direct content view, with no ScrollView around it.
        alertDialog.setView(layout);
        // Unlike the other dialogs, this one can be dismissed with back or an outside touch. That
        // runs the cancel listener, which stops playback.
        alertDialog.setCancelable(true);

        // Runs for back presses, outside touches and cancelDialog alike.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The player and the bar updater stop and the player is freed; the next dialog
                // builds a new player.
                mPlayer.pause();
                handler.removeCallbacks(mUpdateSeekbar);
                // After release this player cannot be used again; the updater was already removed
                // on the line above, so it no longer reads from it.
                mPlayer.release();
            }
        });

        alertDialog.show();
    }

    @SimpleEvent()
    public void AfterMusicPlayed() {
        // Lets the app react once a track has finished playing.
        EventDispatcher.dispatchEvent(this, "AfterMusicPlayed");
    }

    /**
     * Not a block, just a helper for the dialogs' button handlers. A null view is ignored, and
     * otherwise the keyboard tied to that view's window is hidden.
     */
    public void HideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
