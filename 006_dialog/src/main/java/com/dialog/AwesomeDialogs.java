/*
 * Shows three kinds of modal dialog built in code and reports what the user does through App
 * Inventor events sent with EventDispatcher: a text-input dialog with an optional slider and
 * spinner, a wheel picker, and a music player. The property setters only store values in fields.
 * Those fields are read when a Show method builds its dialog, so a change affects the next dialog
 * and not one already on screen. Each Show method replaces the static alertDialog, and
 * cancelDialog cancels whichever dialog was built last. The component itself listens to the text
 * boxes' focus, the spinner and the slider, and turns those callbacks into the GotFocus,
 * AfterSpinnerSelection and SliderPositionChanged events.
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
 * Registers the class with App Inventor as a non-visible extension. The description is HTML shown
 * in the designer, and the listed permissions are declared for any app that uses the extension.
 */
@DesignerComponent(version = 1,
    category = ComponentCategory.EXTENSION,
    description = "An extension to show custom dialog. " +
    		"<br />You have Version 2. " +
    		"<br />Made by Example Developer. " +
    		"<br />"+
    		"<h4><a href = \"https://forum.example/t/extension-info\" target = \"_blank\">More Information</a> " +
    		"<br />"+
    		"<h4><a href = \"https://files.example/com.dialog.aix\" target = \"_blank\">Download Latest Version</a> " +
    		"<br />"+
    		"<iframe width=\"100%\" height=\"50\" src=\"https://widget.example/txt.php\"></iframe>",
nonVisible = true,
iconName = "http://images.example/dialog_icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")

public class AwesomeDialogs extends AndroidNonvisibleComponent implements Component, AdapterView.OnItemSelectedListener,
				View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener{

  /**
   * Static, so all instances share one slot. Every Show method overwrites it, and cancelDialog
   * acts on the dialog most recently built by any instance.
   */
  public static AlertDialog alertDialog;
  private ComponentContainer container;
  private Context context;
  private final Activity activity;
  private final Handler handler;
  int inputType;
  int item;
  /**
   * Last slider value, already mapped into SliderMinValue..SliderMaxValue. textInputDialog resets
   * it to the minimum, and onProgressChanged updates it.
   */
  float thumbPosition;
  
  /**
   * Background color given to each dialog window when changeTheme is false. It is static, so every
   * instance shares it.
   */
  public static int alertcolor;
  /**
   * Seeds the property fields through their own setters and builds a first dialog in the Material
   * light theme. Every Show method replaces that dialog before showing anything.
   */
  public AwesomeDialogs(ComponentContainer container) {
    super(container.$form());
    this.container = container;
    context = container.$context();
    handler = new Handler();
    activity = container.$context();
    // Until a Show method runs, cancelDialog acts on this dialog, which has never been shown.
    alertDialog = new AlertDialog.Builder(container.$context(), android.R.style.Theme_Material_Light_Dialog).create();
    // A value of 0 means no text box gets the password or number input type.
    PasswordInput(0);
    NumberInput(0);
    
    ExtraText("Extra text");
    ExtraTextColor(Component.COLOR_BLACK);
    ExtraTextSize(15);
    InputTexSize(15);
    InputTextColor(Component.COLOR_BLACK);
    InputTextHintColor(Component.COLOR_GRAY);
  }

  /**
   * Static like alertcolor, so the text color of the input boxes is shared across instances.
   */
  public static int textboxtextcolor = Component.COLOR_BLACK;
  private float textboxtextsize = 15;
  
  /**
   * Passed with fontTypeface to every TextViewUtil.setFontTypeface call. Nothing in this class
   * assigns these two fields, so they stay false.
   */
  private boolean bold;
  private boolean italic;

  private int hintColor = COLOR_GRAY;
  /**
   * Opaque ARGB color. It is applied as a MULTIPLY filter to the progress drawable of the seek bar
   * in both the text dialog and the music player.
   */
  private int progressColor= 0xFFFFC800;
  
  /**
   * The list that onItemSelected indexes. ShowTextDialog overwrites it with its own argument, so
   * the list shown and the list read stay the same.
   */
  private YailList spinnerElements;
  
  private String extraText="  Slider";
  private float extraTextSize = 15;
  private int extraTextColor = Component.COLOR_BLACK;
  
  private String sliderTitle="  Slider";
  private float sliderTitleSize = 15;
  private int sliderTitleColor = Component.COLOR_BLACK;
  
  private String spinnerTitle = "  Spinner";
  private float spinnerTitleSize = 15;
  private int spinnerTitleColor = Component.COLOR_BLACK;
  
  private boolean spinnerVisible = true;
  private boolean sliderVisible = true;
  
  /**
   * Ends of the range that onProgressChanged maps the 0..100 bar onto. Nothing checks their order:
   * if max is below min the values run downward, and equal values pin every position to min.
   */
  private int sliderMaxValue = 100;
  private int sliderMinValue = 0;  
  
/**
 * Applied to the input boxes and to both title views, but not to the extra text view.
 */
private int fontTypeface = Component.TYPEFACE_DEFAULT;
  
  private Drawable backgroundImageDrawable;

  
  /**
   * When true, dialogs keep the builder's default theme and skip the alertcolor background.
   */
  public static boolean changeTheme = false;
  
  @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = true)
  public boolean AlertThemeDefault() {
    return changeTheme;
  }

  @DesignerProperty(editorType = "boolean", defaultValue = "False")
  @SimpleProperty (userVisible  = true)
  public void AlertThemeDefault(boolean changeTheme) {
    AwesomeDialogs.changeTheme = changeTheme;
  }
  
 

  @SimpleProperty(description = "The color of alert dialog.",
      category = PropertyCategory.APPEARANCE)
  public int AlertColor() {
    return alertcolor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&H00000000")
  @SimpleProperty ()
  public void AlertColor(int argb) {
    // Takes effect at the next Show call, which wraps the color in a ColorDrawable for the window
    // background.
    alertcolor = argb;
  }
 
  @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = false)
  public int AllTextFontTypeface() {
    return fontTypeface;
  }

  @DesignerProperty(defaultValue = Component.TYPEFACE_DEFAULT + "",
      editorType = PropertyTypeConstants.PROPERTY_TYPE_TYPEFACE)
  @SimpleProperty (userVisible  = false)
  public void AllTextFontTypeface(int typeface) {
    fontTypeface = typeface;
  }
  

  @SimpleProperty(description = "The color of text inside textbox.",
      category = PropertyCategory.APPEARANCE)
  public int InputTextColor() {
    return textboxtextcolor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFF000000")
  @SimpleProperty ()
  public void InputTextColor(int argb) {
	  textboxtextcolor = argb;
  }
  
  @SimpleProperty(
      category = PropertyCategory.APPEARANCE)
  public float InputTexSize() {
    return textboxtextsize;
  }

  /**
   * Passed to EditText.setTextSize(float), which reads the value in scaled pixels.
   */
  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT,
      defaultValue = "15")
  @SimpleProperty ()
  public void InputTexSize(float size) {
   this.textboxtextsize = size;
  }

  @SimpleProperty(description = "The color of hint",
      category = PropertyCategory.APPEARANCE)
  public int InputTextHintColor() {
    return hintColor;
  }

  /**
   * Applied with setHintTextColor to each input box the text dialog creates.
   */
  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFF888888")
  @SimpleProperty ()
  public void InputTextHintColor(int argb) {
    this.hintColor = argb;
  }
  
  @SimpleProperty(category = PropertyCategory.APPEARANCE)
  public int SliderMaxValue() {
    return sliderMaxValue;
  }

  /**
   * Read only inside onProgressChanged, so changing it while the dialog is open changes the
   * mapping of the next slider move.
   */
  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER,
      defaultValue = "100")
  @SimpleProperty ()
  public void SliderMaxValue(int sliderMaxValue) {
    this.sliderMaxValue = sliderMaxValue;
  }
  
  @SimpleProperty(category = PropertyCategory.APPEARANCE)
  public int SliderMinValue() {
    return sliderMinValue;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_INTEGER,
      defaultValue = "0")
  @SimpleProperty ()
  public void SliderMinValue(int sliderMinValue) {
    this.sliderMinValue = sliderMinValue;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public String SliderTitle() {
    return sliderTitle;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING,
      defaultValue = "Slider")
  @SimpleProperty ()
  public void SliderTitle(String sliderTitle) {
    // Shown unchanged as plain text above the slider; it is not parsed as HTML.
    this.sliderTitle = sliderTitle;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public float SliderTitleSize() {
    return sliderTitleSize;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT,
      defaultValue = "15")
  @SimpleProperty ()
  public void SliderTitleSize(float sliderTitleSize) {
    this.sliderTitleSize = sliderTitleSize;
  }
  
  @SimpleProperty(description = "The color of Slider Title.",
      category = PropertyCategory.APPEARANCE)
  public int SliderTitleColor() {
    return sliderTitleColor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFF000000")
  @SimpleProperty ()
  public void SliderTitleColor(int sliderTitleColor) {
    this.sliderTitleColor = sliderTitleColor;
  }
  
  @SimpleProperty(description = "The color of slider to the left of the thumb.",
      category = PropertyCategory.APPEARANCE)
  public int SliderProgressColor() {
    return progressColor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFFFFC800")
  @SimpleProperty ()
  public void SliderProgressColor(int argb) {
    // Used as a multiply tint on the progress drawable, not as a replacement color.
    this.progressColor = argb;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public String SpinnerTitle() {
    return spinnerTitle;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING,
      defaultValue = "Spinner")
  @SimpleProperty ()
  public void SpinnerTitle(String spinnerTitle) {
    // Shown as plain text above the spinner.
    this.spinnerTitle = spinnerTitle;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public float SpinnerTitleSize() {
    return spinnerTitleSize;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT,
      defaultValue = "15")
  @SimpleProperty ()
  public void SpinnerTitleSize(float spinnerTitleSize) {
    this.spinnerTitleSize = spinnerTitleSize;
  }
  
  @SimpleProperty(description = "The color of spinner Title.",
      category = PropertyCategory.APPEARANCE)
  public int SpinnerTitleColor() {
    return spinnerTitleColor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFF000000")
  @SimpleProperty ()
  public void SpinnerTitleColor(int spinnerTitleColor) {
    this.spinnerTitleColor = spinnerTitleColor;
  }
  
  @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = true)
  public boolean SpinnerVisible() {
    return spinnerVisible;
  }

  @DesignerProperty(editorType = "boolean", defaultValue = "True")
  @SimpleProperty (userVisible  = true)
  public void SpinnerVisible(boolean spinnerVisible) {
    // False hides the spinner and its title with GONE. The spinner is still created, and its
    // selection still reaches AfterTextInput.
    this.spinnerVisible = spinnerVisible;
  }
  
  @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible = false)
  public boolean SliderVisible() {
    return sliderVisible;
  }

  /**
   * userVisible is false, so only the designer can set this property.
   */
  @DesignerProperty(editorType = "boolean", defaultValue = "True")
  @SimpleProperty (userVisible  = false)
  public void SliderVisible(boolean sliderVisible) {
  this.sliderVisible = sliderVisible;
  }

  @SimpleProperty(category = PropertyCategory.BEHAVIOR,
      description = "returns a list of text elements to be picked from.")
  public YailList spinnerElements() {
    return this.spinnerElements;
  }

  @SimpleProperty(
      description = "Elements to the Spinner list",
      category = PropertyCategory.BEHAVIOR)
  public void spinnerElements(YailList spinnerElements) {
    this.spinnerElements = spinnerElements;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public String ExtraText() {
    return extraText;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING,
      defaultValue = "ExtraText")
  @SimpleProperty ()
  public void ExtraText(String extraText) {
    // Shown at the bottom of the text dialog, centered, in its own row.
    this.extraText = extraText;
  }
  
  @SimpleProperty(
      category = PropertyCategory.BEHAVIOR)
  public float ExtraTextSize() {
    return extraTextSize;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT,
      defaultValue = "14.0")
  @SimpleProperty ()
  public void ExtraTextSize(float extraTextSize) {
   this.extraTextSize = extraTextSize;
  }
  
  @SimpleProperty(description = "The color of extra text at the bottom Title.",
      category = PropertyCategory.APPEARANCE)
  public int ExtraTextColor() {
    return extraTextColor;
  }

  @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
      defaultValue = "&HFF000000")
  @SimpleProperty ()
  public void ExtraTextColor(int extraTextColor) {
   this.extraTextColor = extraTextColor;
  }
  
  /**
   * One-based positions of the text box that becomes numeric (numBox) and the one that becomes a
   * password (pswrdBox); 0 means none. textInputDialog sets each back to 0 once it applies it, so
   * a script must set them again before every dialog.
   */
  private int numBox = 0;
  private int pswrdBox = 0;
  
  @SimpleProperty(description = "Return the password textbox number.",category = PropertyCategory.BEHAVIOR)
  public int PasswordInput() {
	    return pswrdBox;
	  }
  @SimpleProperty(description = "password textbox number.",category = PropertyCategory.BEHAVIOR)
  public void PasswordInput(int pswrdBox) {
	this.pswrdBox = pswrdBox;
	  }
  
  @SimpleProperty(description = "Return the number input textbox number.",category = PropertyCategory.BEHAVIOR)
  public int NumberInput() {
	    return numBox;
	  }
  @SimpleProperty(description = "set number input textbox number.",category = PropertyCategory.BEHAVIOR)
  public void NumberInput(int numBox) {
	this.numBox = numBox;
	  }
  
  @SimpleFunction(description = "Shows a dialog box where the user can enter text, " +
	      "a slider, a spinner after which the AfterTextInput, AfterSliderChanged, " +
	      "AfterSpinnerSelection events will be raised.")
	  public void ShowTextDialog(String message, String title, final YailList hints, final YailList spinnerElements,
	       final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
	    // Kept as a thin public wrapper so the block interface stays separate from the private
	    // builder.
	    this.textInputDialog(message, title, hints, spinnerElements, buttonPositive, buttonNeutral, cancelable);
	  }
  
  /**
   * Builds a vertical layout inside a ScrollView: the text boxes, then the slider block (layout1),
   * the spinner block (layout2) and the extra-text row (layout3). The positive and neutral buttons
   * both raise AfterTextInput with the raw button text, the box contents in order, the selected
   * spinner item and thumbPosition.
   */
  private void textInputDialog(final String message, final String title,final YailList hints, final YailList spinnerElements,final String buttonPositive,final String buttonNeutral,final boolean cancelable) {
	  // Both branches build the same dialog; only the else branch adds the alertcolor background.
	  if (changeTheme) {
		  alertDialog = new AlertDialog.Builder(this.activity).create(); 
	  }else {
		  alertDialog = new AlertDialog.Builder(this.activity).create();
		  alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
	  }
	  
	  
		 this.spinnerElements = spinnerElements;
		 // A new dialog's bar starts at progress 0, which maps to the minimum, so this keeps the
		 // reported value in step with the bar.
		 thumbPosition = sliderMinValue;
	      // Holds the boxes in hint order, so index i in the click handlers reads the box made
	      // from hint i.
	      final ArrayList<EditText> myitems = new ArrayList<EditText>();
	      final LinearLayout layout1 = new LinearLayout(activity);
		    layout1.setOrientation(LinearLayout.VERTICAL);
	    final LinearLayout layout2 = new LinearLayout(activity);
		    layout2.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout layout = new LinearLayout(activity);
	    	layout.setOrientation(LinearLayout.VERTICAL);
	    final LinearLayout layout3 = new LinearLayout(activity);
	    	layout3.setOrientation(LinearLayout.HORIZONTAL);
	    	layout3.setHorizontalGravity(Gravity.CENTER);
	    	layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    final ScrollView sv = new ScrollView(this.activity);
	        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	        
	    if (title.equals(null)) {
	        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	    }else {
	    	// The title and the message are parsed as HTML, so simple tags such as bold format
	    	// them.
	    	alertDialog.setTitle(Html.fromHtml(title));
	    }
        if (!message.equals(null)) {
        	alertDialog.setMessage(Html.fromHtml(message));
        }
        // The number of hints sets the number of boxes. An empty list gives no boxes, and the
        // buttons then report an empty inputs list.
        final String[] hint = hints.toStringArray();
        for(int i = 0; i < hint.length; i++) {
          EditText textbox = new EditText(this.activity);
          textbox.setHint(hint[i]);
          // Ids start at 1, so the third box has id 3. These are the ids GotFocus reports, and
          // they match the numbering of PasswordInput and NumberInput.
          textbox.setId(i+1);
          textbox.setTextColor(textboxtextcolor);
          textbox.setHintTextColor(hintColor);
          textbox.setTextSize(textboxtextsize);
          
          // For example, pswrdBox 2 matches i == 1, so the second box becomes a single-line masked
          // field, and the index is then cleared for later dialogs.
          if(pswrdBox != 0 && i == pswrdBox-1) {
              textbox.setSingleLine(true);
              textbox.setTransformationMethod(new PasswordTransformationMethod());
              textbox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
              myitems.add(textbox);
              pswrdBox = 0;
            }else {
            	myitems.add(textbox);
            }
          // the textbox is already in myitems, so only its input type changes here
          if (numBox != 0 && i == numBox-1) {
        	  textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
              numBox = 0;
          }
          layout.addView(textbox);
          // Focus changes go to this component's onFocusChange, which raises GotFocus.
          textbox.setOnFocusChangeListener(this);
          TextViewUtil.setFontTypeface(textbox, fontTypeface, bold, italic);
        }
        final TextView sliderTitleView = new TextView(this.activity);
	        sliderTitleView.setText(sliderTitle);
	        sliderTitleView.setTextSize(sliderTitleSize);
	        sliderTitleView.setTextColor(sliderTitleColor);
	        TextViewUtil.setFontTypeface(sliderTitleView, fontTypeface, bold, italic);                    
    
        layout1.addView(sliderTitleView);
        
	    final SeekBar seek = new SeekBar(this.activity);
	        // The bar runs 0..100, and onProgressChanged maps it onto SliderMinValue..SliderMaxValue.
	        seek.setMax(100);
            // A MULTIPLY filter tints the progress drawable with progressColor.
            seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
	        // Moving the bar calls this component's onProgressChanged, which updates thumbPosition
	        // and raises SliderPositionChanged.
	        seek.setOnSeekBarChangeListener(this);                                                            
        layout1.addView(seek);
        layout.addView(layout1);
    
            TextView spinnerTitleView = new TextView(this.activity);
	        spinnerTitleView.setText(spinnerTitle);
	        spinnerTitleView.setTextSize(spinnerTitleSize);
	        spinnerTitleView.setTextColor(spinnerTitleColor);
	    TextViewUtil.setFontTypeface(spinnerTitleView, fontTypeface, bold, italic);
            layout2.addView(spinnerTitleView);    
	    // Both buttons index s by the selected position; with an empty list they report "".
	    final String[] s = this.spinnerElements.toStringArray();
	    final Spinner mSpinner = new Spinner(this.activity);
	        ArrayAdapter<String> adp = new ArrayAdapter<String>(this.activity,
	            android.R.layout.simple_spinner_dropdown_item, s);
	    adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mSpinner.setAdapter(adp);
	        mSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout2.addView(mSpinner);
	        // Spinner normally calls onItemSelected once when it is first laid out.
	        // AfterSpinnerSelection can therefore fire with the first item before the user touches
	        // the spinner, unless the list is empty.
	        mSpinner.setOnItemSelectedListener(this);
	        layout.addView(layout2);
	      // GONE removes the views from layout as well as hiding them, so no empty gap is left.
	      if(spinnerVisible == true) {
		    mSpinner.setVisibility(View.VISIBLE);
		    spinnerTitleView.setVisibility(View.VISIBLE);
	      }else {
		    mSpinner.setVisibility(View.GONE);
		    spinnerTitleView.setVisibility(View.GONE);
	      }
        if(sliderVisible == true) {
	    seek.setVisibility(View.VISIBLE);
	    sliderTitleView.setVisibility(View.VISIBLE);
      }else {
	    seek.setVisibility(View.GONE);
	    sliderTitleView.setVisibility(View.GONE);
      }
      
        // layout3 centers its content horizontally, so the extra text sits in the middle of the
        // bottom row.
        if (!extraText.equals(null)) {
        	TextView extraTextView = new TextView(this.activity);
        	extraTextView.setText(extraText);
        	extraTextView.setTextSize(extraTextSize);
        	extraTextView.setTextColor(extraTextColor);
        	layout3.addView(extraTextView);
        }
         // Nesting order sets the screen order: boxes, slider, spinner, extra text.
         layout.addView(layout3);
	        sv.addView(layout);
        alertDialog.setView(sv);
        // Back presses and outside touches do not close the dialog; only its buttons do, because
        // AlertDialog buttons dismiss the dialog after their listener runs.
        alertDialog.setCancelable(false);
	    // The label is parsed as HTML, but the event receives the raw string. For example,
	    // "<b>OK</b>" shows a bold OK and reports "<b>OK</b>".
	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
        
	    @Override
            public void onClick(DialogInterface dialog, int which) {
              // Hides the keyboard using the layout's window token while the dialog is still
              // attached.
              HideKeyboard(layout);
            final List<String> inputs = new ArrayList<String>();
            // Reads every box in hint order, so inputs has one string per hint, including empty
            // ones.
            for(int i = 0; i < hint.length; i++) {
              inputs.add(myitems.get(i).getText().toString());
            }
            // thumbPosition starts at SliderMinValue with each dialog, where an untouched slider stands.
            AfterTextInput(buttonPositive ,inputs, s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()], thumbPosition); 
          }    
        });
        
        // Raises the same event as the positive button; its first argument, the button text, tells
        // the two apart.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
        
	    @Override
	            public void onClick(DialogInterface dialog, int which) {
	              HideKeyboard(layout);
	    	
            final List<String> inputs = new ArrayList<String>();
            for(int i = 0; i < hint.length; i++) {
              inputs.add(myitems.get(i).getText().toString());
            }
            AfterTextInput(buttonNeutral ,inputs, s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()], thumbPosition); 
          }    
        
        });
        
    // The Cancel button appears only when cancelable is true. It uses the platform's localized
    // cancel string and raises no event.
    if (cancelable == true) {
    	
		String cancelButtonText = activity.getString(android.R.string.cancel);
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
    			HideKeyboard(layout);
				alertDialog.cancel();
			}
		});
    }
	        
        alertDialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;
        alertDialog.show();
        }
  
  
  /**
   * Cancels the dialog currently held in the static alertDialog, whichever Show method built it.
   */
  @SimpleFunction(description = "Cancels a dialog.")
  public void cancelDialog() {
    alertDialog.cancel();
  }

  /**
   * The view passed in is the box whose focus changed. Only gaining focus raises GotFocus, with
   * that box's one-based id.
   */
  @Override
  public void onFocusChange(View previouslyFocused, boolean gainFocus) {
    if(gainFocus){
      int id = previouslyFocused.getId();
      GotFocus(id);
    }  
  }  
  
  /**
   * Indexes the field spinnerElements, which textInputDialog set to the list the spinner shows, so
   * position maps to the same item.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    AfterSpinnerSelection(spinnerElements.toStringArray()[position]);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @SimpleEvent
  public void AfterSpinnerSelection(String selection) {
    EventDispatcher.dispatchEvent(this, "AfterSpinnerSelection", selection);
  }

  @SimpleEvent
  public void GotFocus(int id) {
    EventDispatcher.dispatchEvent(this, "GotFocus", id);
  }
  
  /**
   * sliderProgress is the mapped value, not the raw 0..100 progress.
   */
  @SimpleEvent
  public void AfterTextInput(String button_text, List<String> inputs, String spinnerSelection, float sliderProgress) { 
  	EventDispatcher.dispatchEvent(this, "AfterTextInput", button_text,inputs, spinnerSelection, sliderProgress);
  }

  /**
   * Serves the text dialog's slider. The music player sets its own listener in place of this one,
   * so this method does not run there.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Maps the bar's 0..100 onto SliderMinValue..SliderMaxValue. For example, min 10, max 60 and
    // progress 50 give 50 * 50 / 100 + 10 = 35.0.
    float min = sliderMinValue;
    float max = sliderMaxValue;
    float range  = max - min;
    thumbPosition = range * progress / 100.0f + min;
    // The event fires on every change, whether or not the user made it, because fromUser is not
    // checked.
    this.SliderPositionChanged(thumbPosition);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    //empty method
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    //empty method
  }
	
  @SimpleEvent (description = "After slider position changed")
  public void SliderPositionChanged(float thumbPosition) {
    EventDispatcher.dispatchEvent(this, "SliderPositionChanged", thumbPosition);
  }

	/**
	 * Index into the current wheel's elements. The button handlers read it to report the chosen
	 * text.
	 */
	private int numPickerSelection;
	
	 @SimpleFunction(description = "Shows a dialog box where the user can slect item by rolling a wheel with elements.")
	  public void WheelPicker(final String title, final String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
	    // Public block entry point; the private wheelPicker does the building.
	    this.wheelPicker(title, message, elements, buttonPositive, buttonNeutral, cancelable);
	  }
	  
	  /**
	   * Builds a NumberPicker whose values are the indexes 0..n-1 and shows each index as its
	   * element's text. The positive and neutral buttons raise AfterwheelPickerSelection with the
	   * raw button text and the selected element.
	   */
	  private void wheelPicker(String title, String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
		  if (changeTheme) {
			  alertDialog = new AlertDialog.Builder(this.activity).create(); 
		  }else {
			  alertDialog = new AlertDialog.Builder(this.activity).create();
			  alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
		  }
		  
	      final LinearLayout layout = new LinearLayout(activity);
		      layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		      layout.setOrientation(LinearLayout.VERTICAL);
	      final ScrollView sv = new ScrollView(this.activity);
	          sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	          
	      if (!title.equals(null)) {
	          alertDialog.setTitle(Html.fromHtml(title));
	      }
	      // The message is parsed as HTML, like the text dialog's message.
	      alertDialog.setMessage(Html.fromHtml(message));
	      final String[] numElements = elements.toStringArray();
	      // a new picker starts at its first element
	      numPickerSelection = 0;
	      NumberPicker numPick = new NumberPicker(activity);
	          // Indexes run from 0 to length - 1, so three elements give the values 0, 1 and 2.
	          numPick.setMaxValue(numElements.length - 1);
	          numPick.setMinValue(0);
	          // Keeps focus off the picker's inner edit field, so the wheel is turned rather than
	          // typed into.
	          numPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	          // Maps each index back to its element string for display.
	          numPick.setFormatter(new NumberPicker.Formatter() {
	              @Override
	              public String format(int value){
	                  return numElements[value];
	  }});
	          // Turning past the last element wraps around to the first.
	          numPick.setWrapSelectorWheel(true);
	          layout.addView(numPick);

		        numPick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
		            @Override
		            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		            	// Each new wheel starts at 0; this follows the user's turns.
		            	numPickerSelection = picker.getValue();
		            }
		        });
		        sv.addView(layout);
	      alertDialog.setView(sv);
		    // Back presses and outside touches do not close the dialog; only the buttons do.
		    alertDialog.setCancelable(false);
		    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	          HideKeyboard(layout);
	      // Reports the raw button text and the text of the element under the wheel.
	      AfterwheelPickerSelection(buttonPositive, numElements[numPickerSelection]);
		  }
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	              HideKeyboard(layout);
	      AfterwheelPickerSelection(buttonNeutral, numElements[numPickerSelection]);
		  }
		});
		        
	    // The optional Cancel button closes the dialog and raises no event.
	    if (cancelable == true) {
	        String cancelButtonText = activity.getString(android.R.string.cancel);
				
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					HideKeyboard(layout);
			dialog.cancel();
				}
			});
		}
		        alertDialog.show();
	  }
	  
	@SimpleEvent (description = "")
	public void AfterwheelPickerSelection(String button, String selection) {
		EventDispatcher.dispatchEvent(this, "AfterwheelPickerSelection", button ,selection);
	  }
	  
    /**
     * Public block entry point; fileName becomes the dialog message and musicFilePath is parsed as
     * a Uri.
     */
    @SimpleFunction(description = "Shows a dialog box where the user can play music from storage.")
  public void MusicPlayer(final String fileName,final String musicFilePath) {
    this.musicPlayer(fileName,musicFilePath);
  }
  
  /**
   * Builds a dialog with a seek bar and a play/pause button around one synchronously prepared
   * MediaPlayer. The first press of the button starts a handler loop that moves the bar every 50
   * ms. Dragging the bar seeks the player, and when the track finishes AfterMusicPlayed is raised.
   * Cancelling the dialog stops the loop and releases the player.
   */
  private void musicPlayer(String fileName,String musicFilePath) {
	  if (changeTheme) {
		  alertDialog = new AlertDialog.Builder(this.activity).create(); 
	  }else {
		  alertDialog = new AlertDialog.Builder(this.activity).create();
		  alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
	  }
	    final LinearLayout layout = new LinearLayout(activity);
	        layout.setOrientation(LinearLayout.VERTICAL);
	    final LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // The file name is shown as plain text here, without HTML parsing.
        alertDialog.setMessage(fileName);
        
        final SeekBar seek = new SeekBar(this.activity);
        // 100 is only a starting maximum; the prepared listener sets the real maximum later.
        seek.setMax(100);
        seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        seek.setOnSeekBarChangeListener(this);
        layout.addView(seek);
        
  	    final Button playButton = new Button(this.activity);
   	    // LinearLayout.LayoutParams sizes are in pixels, so the button is 50 by 50 pixels on every
   	    // screen density.
   	    playButton.setLayoutParams(new LinearLayout.LayoutParams (50, 50));
   	    layout2.setHorizontalGravity(Gravity.RIGHT);
  	    playButton.setBackgroundResource(android.R.drawable.ic_media_play); 
  	    layout2.addView(playButton);
  	    
  	  layout.addView(layout2);
        
     // Create a new MediaPlayer to play this sound
      final MediaPlayer mPlayer = new MediaPlayer();
      // The path is parsed as a Uri and handed to setDataSource with the activity as its context.
      Uri myUri = Uri.parse(musicFilePath);
      mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // use music stream
      try {
        mPlayer.setDataSource(activity, myUri);
        // prepare blocks until the source is ready. On IOException only a log line and a toast
        // result, and the dialog still opens.
        mPlayer.prepare();
      } catch (IOException ioe) {
        Log.e("Audio", "Unable to load ");
        Toast.makeText(activity, "Error, Unable to load", Toast.LENGTH_SHORT).show();
      }
      
      // Sets the bar's maximum to the duration in milliseconds, the same unit that
      // getCurrentPosition and seekTo use.
      mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          public void onPrepared(MediaPlayer mp) {
        	 seek.setMax(mPlayer.getDuration());
      }
    });
      
      
      // Reposts itself every 50 ms, so it runs until removeCallbacks stops it.
      final Runnable mUpdateSeekbar = new Runnable() {
    	  public void run() {
    		    seek.setProgress(mPlayer.getCurrentPosition());
    		    handler.postDelayed(this, 50);
    		    //Update seekbar every 50 milliseconds
    		  }
    	};
    	
      // Replaces the component listener set earlier in this method.
      seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    	  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	    // Only the user's drags seek. The updater's own setProgress calls are ignored, so they
    	    // cannot cause a loop of seeks.
    	    if (fromUser) {
    	      mPlayer.seekTo(progress);
    	    }
    	  }
    	 public void onStartTrackingTouch(SeekBar seekBar) {
    	 }
    	  public void onStopTrackingTouch(SeekBar seekBar) {
    	 }
    	});
      
      playButton.setOnClickListener(new View.OnClickListener(){
    	  public void onClick(View v) {
    	    // Removing before posting leaves a single updater chain queued. For example, after
    	    // three presses one runnable is still pending, not three.
    	    handler.removeCallbacks(mUpdateSeekbar);
    	    handler.postDelayed(mUpdateSeekbar, 0);
			// Toggles between states: a playing track is paused with the play icon shown,
			// otherwise it starts with the pause icon shown.
			if(mPlayer.isPlaying()) {
      	    playButton.setBackgroundResource(android.R.drawable.ic_media_play); 	    
            mPlayer.pause();
			}else {
    	    playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
			mPlayer.start();
			}
    	  }
    });
      
      mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
  	    public void onCompletion(MediaPlayer m) {
			// Raised when the track plays to its end.
			AfterMusicPlayed();
  	}
  	});
      
      
      // When user tries to close the dialog box
		alertDialog.setView(layout);
		// Unlike the other dialogs, this one closes on back or an outside touch, which runs the
		// cancel listener.
		alertDialog.setCancelable(true);
		// Back or an outside touch stops playback and the bar updater and frees the player, rather
		// than leaving them running after the dialog closes.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
		        mPlayer.pause();
		        handler.removeCallbacks(mUpdateSeekbar);
		        mPlayer.release();
			}
		});
        alertDialog.show();
  }

	  @SimpleEvent
		  public void AfterMusicPlayed() {
	  EventDispatcher.dispatchEvent(this, "AfterMusicPlayed");
		  }

  public void HideKeyboard(View view) {
	  if(view != null){
		    final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  }
  }
  
}
