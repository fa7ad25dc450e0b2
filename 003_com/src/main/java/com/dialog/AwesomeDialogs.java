/*
 * Builds and shows three kinds of AlertDialog for App Inventor blocks and reports the user's
 * choices back as component events through EventDispatcher. ShowTextDialog lays out one textbox
 * per hint, a slider, a spinner and a line of extra text. WheelPicker shows a NumberPicker whose
 * index values are formatted as list labels, and MusicPlayer plays one URI with a play/pause
 * button and a seek bar. The property fields are read while a dialog is built, and the slider
 * range and spinner list are read again when the text dialog's slider or spinner changes. Each
 * Show call replaces the static alertDialog, so cancelDialog acts on the dialog built last, and
 * the component itself listens for the text dialog's focus, spinner and slider changes to raise
 * GotFocus, AfterSpinnerSelection and SliderPositionChanged.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
 * AwesomeDialogs
 *
 * Extension displays Customisable,Text,Spinner,Slider Input Dialog,wheel Selection Dialog and a Music Player.
 *
 */
@DesignerComponent(version = 1,
    description = "An extension to show custom dialog. <br />" +
    		"You have Version 2. <br />"
    		+ "Made by Alex Doe. <br />" +
            "<h4><a href = \"https://community.example/t/awesomedialogs/1\" target = \"_blank\">More Information</a> <br />" + 
            "<h4><a href = \"https://downloads.example/com.dialog.aix\" target = \"_blank\">Download Latest Version</a> <br />"+
            "<iframe width=\"100%\" height=\"50\" src=\"https://status.example/txt.php\"></iframe>",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "http://images.example/dialog_icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames="android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")
public class AwesomeDialogs extends AndroidNonvisibleComponent implements Component,AdapterView.OnItemSelectedListener,View.OnFocusChangeListener,SeekBar.OnSeekBarChangeListener {
	private Context context;
	/**
	 * Created in the constructor, so it binds to the Looper of the thread that built the
	 * component; the music player's seek bar updater runs through it.
	 */
	private final Handler handler;
    /**
     * Static, so every instance shares it: each Show call replaces it, and cancelDialog and the
     * text dialog's cancel button act on whichever dialog was built last.
     */
    public static  AlertDialog  alertDialog;    
	private final Activity activity;
	private ComponentContainer container;
	
	/**
	 * Static background color used when AlertThemeDefault is false; the designer default
	 * &H00000000 has alpha zero, which gives a transparent window background.
	 */
	public static int alertcolor;
	/**
	 * Static too, so setting InputTextColor on one instance changes the textbox text color for
	 * every instance.
	 */
	public static int textboxtextcolor=Color.BLACK;
	private float textboxtextsize=15;
	private int hintColor=Color.GRAY;
	private int progressColor=0xFFFFC800;
	
	
	private boolean bold;
	private boolean italic;
	/**
	 * The constructor overwrites this start value with "Extra text".
	 */
	private String extraText="  Slider";
	private float extraTextSize=15;
	private int extraTextColor=Color.BLACK;
	
	
	private String sliderTitle="  Slider";
	private float sliderTitleSize=15;
	private int sliderTitleColor=Color.BLACK;
	private String spinnerTitle="  Spinner";
	private float spinnerTitleSize=15;
	private int spinnerTitleColor=Color.BLACK;
	private boolean spinnerVisible=true;
	private boolean sliderVisible=true;
	
	 /**
	  * Used only by onProgressChanged to map the bar's fixed 0 to 100 onto this span; the
	  * SeekBar's own limits do not change.
	  */
	 private int sliderMaxValue=100;
	 private int sliderMinValue=0;
	 /**
	  * Holds the slider's position, and AfterTextInput reports it as is. Each text dialog starts it
	  * at sliderMinValue, where its slider stands until it is moved.
	  */
	 float thumbPosition;
	 /**
	  * Applied through TextViewUtil.setFontTypeface to the textboxes and to the slider and spinner
	  * titles.
	  */
	 private int fontTypeface=Component.TYPEFACE_DEFAULT;
	 /**
	  * 1-based index of the textbox that takes number input, 0 for none; textInputDialog sets it
	  * back to 0 once it has matched a box, so one setting serves one dialog.
	  */
	 private int numBox=0;
	/**
	 * 1-based index of the masked password textbox, 0 for none; like numBox it is set back to 0
	 * after it matches a box.
	 */
	private int pswrdBox=0;
	private Drawable backgroundImageDrawable;
	public static boolean changeTheme=false;
	
	
	  /**
	   * Creates a never-shown placeholder dialog with the Material light dialog theme so
	   * cancelDialog has a dialog before any Show call, then sets start values through the
	   * property setters.
	   */
	  public AwesomeDialogs(ComponentContainer container) {
	        super(container.$form());
	        this.container = container;
	    	context = container.$context();
	        handler = new Handler();
	        activity = container.$context();
	        alertDialog = new AlertDialog.Builder(container.$context(),
	    	        android.R.style.Theme_Material_Light_Dialog).create();
	        // Passing 0 clears both box choices, so the first text dialog has no masked or numeric
	        // box unless blocks set one.
	        PasswordInput(0);
	        NumberInput(0);
	        
	        ExtraText("Extra text");
	        ExtraTextColor(Color.BLACK);
	        ExtraTextSize(15);
	        
	        InputTexSize(15);
	        
	        InputTextColor(Color.BLACK);
	        InputTextHintColor(Color.GRAY);
		   }
	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE,userVisible=true)  
	  public boolean AlertThemeDefault(){
		return changeTheme;
		  
	  }
	  @DesignerProperty(defaultValue = "False", editorType = "boolean")
	  @SimpleProperty(userVisible=true)
	  public void AlertThemeDefault(boolean changeTheme){
		  // True builds dialogs with the default look; false paints each new dialog's window
		  // background with AlertColor. The flag is static and applies to all instances.
		  AwesomeDialogs.changeTheme=changeTheme;
		  
	  }
	  
	     
	  @SimpleProperty(description = "The color of alert dialog.",
              category = PropertyCategory.APPEARANCE)
	  public int AlertColor()
	  {
	      return alertcolor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&H00000000",
	      editorType = "color")
	  @SimpleProperty()
	  public void AlertColor(int argb)
	  {
	      // Read when a dialog is built, so an open dialog keeps its old background.
	      alertcolor= argb;
	  }
	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE, userVisible=false)
	  public int AllTextFontTypeface() {
	    return fontTypeface;
	  }
	  
	  /**
	   * Specifies the typeface for the text field.
	   */
	  @DesignerProperty(defaultValue = "0", editorType = "typeface")
	  @SimpleProperty(userVisible=false)
	  public void AllTextFontTypeface(int typeface) {
	    fontTypeface = typeface;
	  }
	  	  
	  
	  @SimpleProperty(description = "The color of text inside textbox.",
              category = PropertyCategory.APPEARANCE)
	  public int InputTextColor()
	  {
	      return textboxtextcolor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFF000000",
	      editorType = "color")
	  @SimpleProperty()
	  public void InputTextColor(int argb)
	  {
	      textboxtextcolor= argb;
	  }
	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE)  
	  public float InputTexSize(){
		return textboxtextsize;
		  
	  }
	  @DesignerProperty(defaultValue = "15", editorType = "non_negative_float")
	  @SimpleProperty
	  public void InputTexSize(float size){
		  // Handed to TextView.setTextSize(float), which reads the number as scaled pixels (sp).
		  this.textboxtextsize=size;
		  
	  }
	  

	  
	
	  @SimpleProperty(description = "The color of hint",
              category = PropertyCategory.APPEARANCE)
	  public int InputTextHintColor()
	  {
	      return hintColor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFF888888",
	      editorType = "color")
	  @SimpleProperty()
	  public void InputTextHintColor(int argb)
	  {
	      hintColor= argb;
	  }

	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE)  
	  public int SliderMaxValue(){
		return sliderMaxValue;
		  
	  }
	  @DesignerProperty(defaultValue = "100",editorType = "integer")
	  @SimpleProperty
	  public void SliderMaxValue(int sliderMaxValue){
		  // Read on every slider move, so a change applies even to an open dialog. With min 100
		  // and max 0 the span is -100, and progress 50 reports -50 + 100 = 50, so the value falls
		  // as the bar rises.
		  this.sliderMaxValue=sliderMaxValue;
	  }
	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE)  
	  public int SliderMinValue(){
		return sliderMinValue;
		  
	  }
	  @DesignerProperty(defaultValue = "0",editorType = "integer")
	  @SimpleProperty
	  public void SliderMinValue(int sliderMinValue){
		  this.sliderMinValue=sliderMinValue;
	  }
	  
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public String SliderTitle(){
		return sliderTitle;
		  
	  }
	  @DesignerProperty(defaultValue = "Slider", editorType = "string")
	  @SimpleProperty
	  public void SliderTitle(String sliderTitle){
		  this.sliderTitle=sliderTitle;
		  
	  }
	  
	  
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public float SliderTitleSize(){
		return sliderTitleSize;
		  
	  }
	  @DesignerProperty(defaultValue = "15", editorType = "non_negative_float")
	  @SimpleProperty
	  public void SliderTitleSize(float sliderTitleSize){
		  this.sliderTitleSize=sliderTitleSize;
		  
	  }
	  @SimpleProperty(description = "The color of Slider Title.",
              category = PropertyCategory.APPEARANCE)
	  public int SliderTitleColor()
	  {
	      return sliderTitleColor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFF000000",
	      editorType = "color")
	  @SimpleProperty()
	  public void SliderTitleColor(int sliderTitleColor)
	  {
	      this.sliderTitleColor= sliderTitleColor;
	  }

	  @SimpleProperty(description = "The color of slider to the left of the thumb.",
              category = PropertyCategory.APPEARANCE)
	  public int SliderProgressColor()
	  {
	      return progressColor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFFFFC800",
	      editorType = "color")
	  @SimpleProperty()
	  public void SliderProgressColor(int argb)
	  {
	      progressColor= argb;
	  }
	
	  
	  
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public String SpinnerTitle(){
		return spinnerTitle;
		  
	  }
	  @DesignerProperty(defaultValue = "Spinner", editorType = "string")
	  @SimpleProperty
	  public void SpinnerTitle(String spinnerTitle){
		  this.spinnerTitle=spinnerTitle;
		  
	  }
	  
	  
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public float SpinnerTitleSize(){
		return spinnerTitleSize;
		  
	  }
	  @DesignerProperty(defaultValue = "15", editorType = "non_negative_float")
	  @SimpleProperty
	  public void SpinnerTitleSize(float spinnerTitleSize){
		  this.spinnerTitleSize=spinnerTitleSize;
		  
	  }
	  @SimpleProperty(description = "The color of spinner Title.",
              category = PropertyCategory.APPEARANCE)
	  public int SpinnerTitleColor()
	  {
	      return spinnerTitleColor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFF000000",
	      editorType = "color")
	  @SimpleProperty()
	  public void SpinnerTitleColor(int spinnerTitleColor)
	  {
	      this.spinnerTitleColor= spinnerTitleColor;
	  }

	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE,userVisible=true)  
	  public boolean SpinnerVisible(){
		return spinnerVisible;
		  
	  }
	  @DesignerProperty(defaultValue = "True", editorType = "boolean")
	  @SimpleProperty(userVisible=true)
	  public void SpinnerVisible(boolean spinnerVisible){
		  // Checked while the text dialog is built; a hidden spinner is still created and wired,
		  // only its visibility differs.
		  this.spinnerVisible=spinnerVisible;
		  
	  }
	  
	  @SimpleProperty(category = PropertyCategory.APPEARANCE,userVisible=false)  
	  public boolean SliderVisible(){
		return sliderVisible;
		  
	  }
	  @DesignerProperty(defaultValue = "True", editorType = "boolean")
	  @SimpleProperty(userVisible=false)
	  public void SliderVisible(boolean sliderVisible){
		  this.sliderVisible=sliderVisible;
		  
	  }
	  
	  
	  private YailList spinnerElements;
	  //get value for the spinner element list
	  @SimpleProperty(description = "returns a list of text elements to be picked from.",
              category = PropertyCategory.BEHAVIOR)
	  public YailList spinnerElements() 
	  {
	      return spinnerElements;
	  }
	
	  /**
	   * Specifies the list of choices
	   */
	  @SimpleProperty(description = "Elements to the Spinner list",
              category = PropertyCategory.BEHAVIOR)
	  public void spinnerElements(YailList spinnerElements) 
	  {
		  // textInputDialog overwrites this with the list it is given, so it holds the last text
		  // dialog's items, which onItemSelected indexes into.
		  this.spinnerElements = spinnerElements;
	  }
	  
	  
	  
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public String ExtraText(){
		return extraText;
		  
	  }
	  @DesignerProperty(defaultValue = "ExtraText", editorType = "string")
	  @SimpleProperty
	  public void ExtraText(String extraText){
		  this.extraText=extraText;
		  
	  }
	  @SimpleProperty(category = PropertyCategory.BEHAVIOR)  
	  public float ExtraTextSize(){
		return extraTextSize;
		  
	  }
	  @DesignerProperty(defaultValue = "14.0", editorType = "non_negative_float")
	  @SimpleProperty
	  public void ExtraTextSize(float extraTextSize){
		  this.extraTextSize=extraTextSize;
		  
	  }
	  @SimpleProperty(description = "The color of extra text at the bottom Title.",
              category = PropertyCategory.APPEARANCE)
	  public int ExtraTextColor()
	  {
	      return extraTextColor;
	  }
	  
	  @DesignerProperty(
	      defaultValue = "&HFF000000",
	      editorType = "color")
	  @SimpleProperty()
	  public void ExtraTextColor(int extraTextColor)
	  {
	      this.extraTextColor= extraTextColor;
	  }

	  

	  @SimpleProperty(
		      description = "Return the password textbox number.", category = PropertyCategory.BEHAVIOR)
		  public int PasswordInput() {
		    return pswrdBox;
		  }
		 	  
		  @SimpleProperty(
		      description = "password textbox number.", category = PropertyCategory.BEHAVIOR)
		  public void PasswordInput(int pswrdBox) {
		      // PasswordInput(2) masks the second textbox; 0 leaves every box plain.
		      this.pswrdBox = pswrdBox;
		  }
		  
		  
		  @SimpleProperty(
			      description = "Return the number input textbox number.", category = PropertyCategory.BEHAVIOR)
			  public int NumberInput() {
			    return numBox;
			  }
			 	  
			  @SimpleProperty(
			      description = "set number input textbox number.", category = PropertyCategory.BEHAVIOR)
			  public void NumberInput(int numBox) {
			      // NumberInput(3) gives the third textbox a numeric keyboard; if it names the
			      // same box as PasswordInput, the number type is applied last and wins.
			      this.numBox = numBox;
			  }
			  	  
	  
	  
		  
    
    
	/**
	 * The message, title and button labels are parsed as HTML, and the hints list sets both how
	 * many textboxes appear and their order in AfterTextInput.
	 */
	@SimpleFunction(description = "Shows a dialog box where the user can enter text, a slider, "
    		+ "a spinner "
    		+ "after which the AfterTextInput, AfterSliderChanged, AfterSpinnerSelection events will be raised.")
	public void ShowTextDialog(final String message,final String title,final YailList hints, YailList spinnerElements,final String buttonPositive, final String buttonNeutral,final boolean cancelable) {    
    	textInputDialog(message,title, hints, spinnerElements,buttonPositive, buttonNeutral,cancelable);
    }
    
    ///////////////////Input dialog//////////
    private void textInputDialog(final String message,final String title,final YailList hints, final YailList spinnerElements, final String buttonPositive, final String buttonNeutral,final boolean cancelable) {
    	// Both branches create a fresh dialog with the activity's default theme; only the else
    	// branch paints the window background with alertcolor.
    	if(changeTheme){
      alertDialog = new AlertDialog.Builder(activity).create();
    	}else{
    		alertDialog = new AlertDialog.Builder(activity).create();
    		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
    	}
      this.spinnerElements=spinnerElements;
      thumbPosition=sliderMinValue;
    final ArrayList<EditText> myitems = new ArrayList<EditText>();
    final LinearLayout layout1 = new LinearLayout(activity);
    layout1.setOrientation(LinearLayout.VERTICAL);
      final LinearLayout layout2 = new LinearLayout(activity);
      layout2.setOrientation(LinearLayout.VERTICAL);
    // The root layout: textboxes first, then layout1 with the slider, layout2 with the spinner and
    // layout3 with the centered extra text, all inside the ScrollView so a long form can scroll.
    final LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
      final LinearLayout layout3 = new LinearLayout(activity);
  	layout3.setOrientation(LinearLayout.HORIZONTAL);
  	layout3.setHorizontalGravity(Gravity.CENTER);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    		ViewGroup.LayoutParams.MATCH_PARENT));
    
    final ScrollView sv = new ScrollView(activity);
      sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
    
    if (title.equals(null)) {
      alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    } else {
      // Html.fromHtml renders tags such as <b> in the title instead of showing them as text.
      alertDialog.setTitle(Html.fromHtml(title));
    }
    if (!message.equals(null)) {
      alertDialog.setMessage(Html.fromHtml(message));
    }
    
    	// One EditText per hint. Box i gets id i+1, which is what GotFocus reports, so focus ids
    	// start at 1 like PasswordInput and NumberInput.
    	final String[] hint = hints.toStringArray();
    	for (int i = 0; i < hint.length; i++) {
			final EditText textbox = new EditText(activity);
			
			textbox.setHint(hint[i]);
		    textbox.setId(i+1);
			textbox.setTextColor(textboxtextcolor);
			textbox.setHintTextColor(hintColor);
			textbox.setTextSize(textboxtextsize);
			
			// Example: pswrdBox 2 matches i 1, the second box. Resetting it to 0 means the next
			// dialog masks no box unless PasswordInput is set again.
			if((pswrdBox != 0) && (i == (pswrdBox-1))) {     		
	    		textbox.setSingleLine(true);
	    		textbox.setTransformationMethod(new PasswordTransformationMethod());
	    		textbox.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    		myitems.add(textbox);
	    		pswrdBox=0;
    	}else {    		
    		myitems.add(textbox);
    	}  
			
			// Each textbox is already in myitems; only the input type changes here
			if((numBox != 0) && (i == (numBox-1))) {     		
				// Runs after the password branch, so a box chosen by both settings ends up with
				// the number input type.
				textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
				numBox=0;
    	}
			
			
			layout.addView(textbox);    
			// The component is every box's focus listener; onFocusChange turns a gain of focus
			// into GotFocus with that box's id.
			textbox.setOnFocusChangeListener(this); 
			TextViewUtil.setFontTypeface(textbox, fontTypeface, bold, italic);
      
    } 	
    	final TextView sliderTitleView = new TextView(activity);
    	sliderTitleView.setText(sliderTitle);
    	sliderTitleView.setTextSize(sliderTitleSize);
      sliderTitleView.setTextColor(sliderTitleColor);
      TextViewUtil.setFontTypeface(sliderTitleView, fontTypeface, bold, italic);
      layout1.addView(sliderTitleView);
    final SeekBar seek = new SeekBar(activity);
    // The bar always runs 0 to 100, and onProgressChanged divides by this same 100 to scale
    // progress onto SliderMinValue to SliderMaxValue.
    seek.setMax(100);
    // MULTIPLY tints the progress drawable with SliderProgressColor.
    seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
    // Moves reach onProgressChanged, which updates thumbPosition for AfterTextInput and raises
    // SliderPositionChanged.
    seek.setOnSeekBarChangeListener(this);
      layout1.addView(seek);
      layout.addView(layout1);
      
      final TextView spinnerTitleView = new TextView(activity);
      spinnerTitleView.setText(spinnerTitle);
      spinnerTitleView.setTextSize(spinnerTitleSize);
      spinnerTitleView.setTextColor(spinnerTitleColor);
      TextViewUtil.setFontTypeface(spinnerTitleView, fontTypeface, bold, italic);
      layout2.addView(spinnerTitleView);
      // s holds the labels that the adapter shows and that the button handlers index with the
      // selected position.
      final String[] s= this.spinnerElements.toStringArray();
      final Spinner mSpinner = new Spinner(activity);
      final ArrayAdapter<String> adp= new ArrayAdapter<String>(activity,
            android.R.layout.simple_spinner_dropdown_item,s);
      adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      mSpinner.setAdapter(adp);
      mSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
      		ViewGroup.LayoutParams.WRAP_CONTENT));
      layout2.addView(mSpinner);
      // Selections go to onItemSelected, which raises AfterSpinnerSelection with the chosen label.
      mSpinner.setOnItemSelectedListener(this);
     
      layout.addView(layout2);
      
      // GONE takes the views out of the layout so they leave no gap.
      if(spinnerVisible){
    	  mSpinner.setVisibility(View.VISIBLE);
    	  spinnerTitleView.setVisibility(View.VISIBLE);
      }else{
    	  mSpinner.setVisibility(View.GONE);
    	  spinnerTitleView.setVisibility(View.GONE);
      }
      if(sliderVisible){
    	  seek.setVisibility(View.VISIBLE);
    	  sliderTitleView.setVisibility(View.VISIBLE);
      }else{
    	  seek.setVisibility(View.GONE);
    	  sliderTitleView.setVisibility(View.GONE);
      }
    
      final TextView extraTextView = new TextView(activity);
      if(!extraText.equals(null)){
          extraTextView.setText(extraText);
          extraTextView.setTextSize(extraTextSize);
          extraTextView.setTextColor(extraTextColor);
         layout3.addView(extraTextView);
      }
    
    layout.addView(layout3);
    
    sv.addView(layout);    
    alertDialog.setView(sv);   
    // Back presses and outside touches do not close it; only the buttons do, and a Cancel button
    // is added only when cancelable is true.
    alertDialog.setCancelable(false); 
    
    
    // AlertDialog dismisses itself after the listener returns. The event gets the raw
    // buttonPositive string, not its rendered HTML, so blocks can compare it with the label they
    // passed.
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  HideKeyboard(layout);
    	  List<String> inputs = new ArrayList<String>();
		      for (int i = 0; i < hint.length ; i++) {	
		    	  // Boxes are read in hint order, so inputs item k holds the text typed under hint
		    	  // k.
		    	  inputs.add( myitems.get(i).getText().toString());
		    	}
		    	
		    	// With no spinner items nothing is selected, and the selection is reported as "".
		    	AfterTextInput(buttonPositive,inputs,s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()],thumbPosition);
      }
      
    });
    
    // Same report as the positive button, with buttonNeutral as the button text.
    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          	  HideKeyboard(layout);
          	  List<String> inputs = new ArrayList<String>();
  		      for (int i = 0; i < hint.length ; i++) {	
  		    	  inputs.add( myitems.get(i).getText().toString());
  		    	}
  		    	
  			AfterTextInput(buttonNeutral,inputs,s.length == 0 ? "" : s[mSpinner.getSelectedItemPosition()],thumbPosition);
        }
      });
    if(cancelable==true){    		
     // android.R.string.cancel gives the platform's localized Cancel label.
     String cancelButtonText = activity.getString(android.R.string.cancel);
     alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
    	 
			public void onClick(DialogInterface dialog, int which) {
				HideKeyboard(layout);
				// Cancelling raises no event, so none of the typed text reaches blocks.
				alertDialog.cancel();
			}
		  });
    }
    alertDialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;
    	alertDialog.show();	
    	    		
    }
    
	@SimpleFunction(description = "Cancels a dialog.")
	public void cancelDialog() {
	      // Uses the static alertDialog, so it cancels the dialog built last by any instance, or
	      // the constructor's placeholder if nothing was shown yet.
	      alertDialog.cancel();
	}
  

	


	@Override
   public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gains are reported; losing focus raises nothing.
		if (hasFocus == true) {
            int id = v.getId();
            // Send the event
            GotFocus(id);
		}
	}
    
    //////////////////////////////
    
//////////////// input dialog ended///////////

//////////////////////Event generation for spinner elements/////////

	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		  // Reads the spinnerElements field, which textInputDialog set to the list the spinner was
		  // built from, so a position maps to the same label.
		  String[] s= this.spinnerElements.toStringArray();
		   AfterSpinnerSelection(s[position]);
		  
	}


	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		
	}
	
	@SimpleEvent
	public void AfterSpinnerSelection(String selection) {
		EventDispatcher.dispatchEvent(this, "AfterSpinnerSelection", selection);
	}
	
	///EVENT HANDLER FOR GOT FOCUS IN INTPUT DIALOG//////////
	@SimpleEvent
	public void GotFocus(int id) {
		EventDispatcher.dispatchEvent(this, "GotFocus", id);
	}
/////////////////////////END///////////////////
	
///////Generates AfterTextInput events ///////////////////	
	@SimpleEvent
    public void AfterTextInput(String button_text,List<String> inputs,String spinnerSelection, float sliderProgress) {
	  // Arguments in order: the clicked button's label, the textbox texts, the spinner label and
	  // the slider value.
	  EventDispatcher.dispatchEvent(this, "AfterTextInput" , button_text,inputs,spinnerSelection,sliderProgress);
	}


//////////Seekbar event Generation//////////////////////
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		 // Scales 0 to 100 onto the span in float. Example: progress 50 with min 10 and max 110
		 // gives 50 * 100 / 100 = 50, plus 10 = 60; progress 0 gives the min and 100 gives the
		 // max.
		 thumbPosition=((float)progress*(sliderMaxValue-sliderMinValue))/100;
		thumbPosition=thumbPosition+sliderMinValue;
		// Raised on every progress change, user drags or not, since fromUser is not checked here.
		SliderPositionChanged(thumbPosition);	
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	@SimpleEvent(description="After slider position changed")
	public void SliderPositionChanged(float thumbPosition) {
		EventDispatcher.dispatchEvent(this, "SliderPositionChanged" , thumbPosition);
		
	}
/////////////////////Seekbar event generation ends/////////

 
//////////////////////////////////////WHEEL PICKER/////////////////////
	

		private int numPickerSelection;
	
	@SimpleFunction(description = "Shows a dialog box where the user can slect item by rolling a wheel with elements.")
	public void WheelPicker(final String title, final String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
		wheelPicker(title,message,elements,buttonPositive,buttonNeutral,cancelable);
	}
	private void wheelPicker(final String title, final String message, final YailList elements, final String buttonPositive, final String buttonNeutral, final boolean cancelable) {
		if(changeTheme){
	      alertDialog = new AlertDialog.Builder(activity).create();
	      }else{
	    		alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
	      }
	      
	    final LinearLayout layout = new LinearLayout(activity);
	    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	    		ViewGroup.LayoutParams.MATCH_PARENT));
	      layout.setOrientation(LinearLayout.VERTICAL);
	     
	      final ScrollView sv = new ScrollView(activity);
	        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT));
	      if (!title.equals(null)) {
	        alertDialog.setTitle(Html.fromHtml(title));
	      } 
	      alertDialog.setMessage(Html.fromHtml(message));
	      
	 		// The picker works on indices 0 to length-1, and the formatter below shows
	 		// numElements[index] for each, so the wheel shows labels while its values stay
	 		// indices.
	 		final String[] numElements = elements.toStringArray();
	 		// a new picker starts at its first element
	 		numPickerSelection = 0;
	 		
	 		NumberPicker numPick = new NumberPicker(activity);
	 		numPick.setMaxValue(numElements.length-1);      
	 		numPick.setMinValue(0);
	 		// FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so
	 		// the value can only be rolled, not typed.
	 		numPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	 
	 		numPick.setFormatter(new NumberPicker.Formatter() {
	 		    @Override
	 		    public String format(int index) {
	 		        return numElements[index];
	 		    }
	 		});
	 		// Wrapping lets the wheel roll from the last label back to the first.
	 		numPick.setWrapSelectorWheel(true);
	 		layout.addView(numPick);
	 
	 		numPick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	 		    @Override
	 		    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	 		         // Kept in a field because the button handlers read numPickerSelection, not
	 		         // the picker.
	 		         numPickerSelection = picker.getValue();
	 		    }
	 		});
	     
	      sv.addView(layout);    
	      alertDialog.setView(sv);   
	      alertDialog.setCancelable(false); 
	      
	    
	    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml(buttonPositive), new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	    	  HideKeyboard(layout);
	    	  // Reports the label, not the index: selection 2 on the elements a, b, c gives "c".
	    	  AfterwheelPickerSelection(buttonPositive, numElements[numPickerSelection]);
	      }
	      
	    });
	    
	    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml(buttonNeutral), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	          	  HideKeyboard(layout);
	          	AfterwheelPickerSelection(buttonNeutral, numElements[numPickerSelection]);
		     }
	      });
	    if(cancelable==true){    		
	     String cancelButtonText = activity.getString(android.R.string.cancel);
	     alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
	    	 
				public void onClick(DialogInterface dialog, int which) {
					HideKeyboard(layout);
					// Unlike the text dialog's cancel button, this cancels the dialog handed to
					// the listener rather than the static field.
					dialog.cancel();
				}
			  });
	    }		  
	     
	    alertDialog.show();         		
	    }

	    @SimpleEvent(description="")
	    public void AfterwheelPickerSelection(final String button, final String selection) {
		  EventDispatcher.dispatchEvent(this, "AfterwheelPickerSelection", button, selection);
		}
//////////////////////////////////////////////////////

////////////////////////////////////MUSIC PLAYER/////////////////////////
	    @SimpleFunction(description = "Shows a dialog box where the user can play music from storage.")
		  public void MusicPlayer(final String fileName,final String musicFilePath) {
		   musicPlayer( fileName, musicFilePath);
		  }
		  
		  private void musicPlayer(final String fileName,final String musicFilePath) {
			  if(changeTheme){
			  alertDialog = new AlertDialog.Builder(activity).create();
			  }else{
		    		alertDialog = new AlertDialog.Builder(activity).create();
		    		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(alertcolor));
			  }
		      
		    LinearLayout layout = new LinearLayout(activity);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout layout2 = new LinearLayout(activity);
		    layout2.setOrientation(LinearLayout.HORIZONTAL);
		      // The file name is shown as plain text; it is not parsed as HTML as in the other
		      // dialogs.
		      alertDialog.setMessage(fileName);
		      SeekBar seek = new SeekBar(activity);
			    seek.setMax(100);
			    seek.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
			    // A SeekBar keeps one change listener, and the one set further down replaces this,
			    // so the component's slider events do not fire for the music bar.
			    seek.setOnSeekBarChangeListener(this);
			      layout.addView(seek);

			      Button playButton = new Button(activity);
			      // LayoutParams sizes are pixels, so the button's physical size varies with
			      // screen density.
			      playButton.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
			      layout2.setHorizontalGravity(Gravity.RIGHT);
			      playButton.setBackgroundResource(android.R.drawable.ic_media_play);
			      layout2.addView(playButton);
			      layout.addView(layout2);

			          final MediaPlayer mPlayer = new MediaPlayer();
				    // Parsed as a URI and passed to setDataSource together with the activity as
				    // the Context.
				    Uri myUri = Uri.parse(musicFilePath);
				    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				     try {
				        // Set the data source to the given URI
				        mPlayer.setDataSource(activity, myUri);
				        // prepare() blocks until the source is ready. On IOException a log line
				        // and a toast follow, and the dialog is still shown.
				        mPlayer.prepare();
				    } catch (IOException e) {
				        Log.e("Audio","Unable to load ");
				        Toast.makeText(activity, "Error, Unable to load", Toast.LENGTH_SHORT).show();
				    }
				    
				    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				        @Override
				        public void onPrepared(MediaPlayer mp) {
				            seek.setMax(mPlayer.getDuration());
				        }

				    });

				    // Copies the play position onto the bar and reposts itself every 50 ms,
				    // running until something removes it from handler.
				    Runnable mUpdateSeekbar = new Runnable() {
				        @Override
				        public void run() {
				            seek.setProgress(mPlayer.getCurrentPosition());
				            handler.postDelayed(this, 50 );
				        }
				    };

				    // Seeks only on user drags, so the updater's own setProgress calls do not feed
				    // back into seekTo.
				    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				        @Override
				        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				            if(fromUser) {
				                mPlayer.seekTo(progress);
				            }

				        }

				        @Override
				        public void onStartTrackingTouch(SeekBar seekBar) {

				        }

				        @Override
				        public void onStopTrackingTouch(SeekBar seekBar) {

				        }
				    });
				    
				    
				    playButton.setOnClickListener(new View.OnClickListener() {
			     		
			     		public void onClick(View v) {

			     		   // Restarts the one bar updater on every click, whether it plays or pauses.
			     		   handler.removeCallbacks(mUpdateSeekbar);
			     		   handler.postDelayed(mUpdateSeekbar, 0);
				        // isPlaying picks the branch: a playing track pauses and shows the play
				        // icon, otherwise playback starts and the pause icon shows.
				        if(mPlayer.isPlaying()) {
				            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
				            mPlayer.pause();
				        } else {
				            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
				            mPlayer.start();
				        }
			     		}
			     	});
				    
				    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer m) {
							// Raised when playback reaches the end; the dialog stays open.
							AfterMusicPlayed();
						}
				    });
			     	    
			      alertDialog.setView(layout);   
			      alertDialog.setCancelable(true);
			      alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling stops playback and the bar updater and frees the player.
							// setCancelable(true) lets a back press or an outside touch trigger this.
							mPlayer.pause();
							// Removing the updater before release stops it from calling
							// getCurrentPosition on a released player, which MediaPlayer rejects.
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
		
///////////////////////////HIDES THE SOFT KEYBOARD////////////////////////////////
		   
		   
			public void HideKeyboard(View view) {
				// Uses the view's window token, so any view inside a dialog works; a null view
				// does nothing.
				if (view != null) {
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

}
