/*
 * Builds and shows an image dialog for an App Inventor app. The dialog shows one picture, a row of
 * buttons under it, and a translucent row of buttons laid over its top edge, and it reports taps
 * and cancels as blocks events. The property setters only store values in fields. ImageDialog
 * reads those fields when it runs, and it builds the buttons inside global-layout callbacks, after
 * the image has been measured, so that default button widths can split the image's width. The
 * dialog lives in the shared AwesomeDialogs.alertDialog field. The image path and the
 * disabled-button indexes are cleared after use, so they must be set again before each call.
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

@DesignerComponent(version = 1, description = "An extension to show custom dialog."
		+ " <br />You have Version 2. <br />Made by Alex Doe. <br />"
		+ "<h4><a href = \"https://community.example/t/awesomedialogs"
		+ "/1\" target = \"_blank\">More Information</a> " + "<br />"
		+ "<h4><a href = \"https://downloads.example/com.dialog.aix\" target = \"_blank\">"
		+ "Download Latest Version</a> <br />"
		+ "<iframe width=\"100%\" height=\"50\" src=\"https://updates.example/txt.php\"></iframe>"
		, category = ComponentCategory.EXTENSION, nonVisible = true, iconName =
"http://images.example/dialog_icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET , android.permission.WRITE_EXTERNAL_STORAGE,"
		+ " android.permission.READ_EXTERNAL_STORAGE")
public class AwesomeImageDialog extends AndroidNonvisibleComponent implements Component
{

	/**
	 * Supplies the form that MediaUtil needs to load the dialog image.
	 */
	private ComponentContainer container;
	/**
	 * Both fields come from container.$context(): context is used only to open the asset manager
	 * for button fonts, while activity builds the dialog and every view in it.
	 */
	private Context context;
	private final Activity activity;
	private DisplayMetrics displayMetrics;
	private Display display;
	private int width, height;
	private String changeButtonText;

	/**
	 * Field initializers run after super() and before the rest of this body, so these calls
	 * override them. Alignment becomes 1, the bottom buttons opaque white and the top buttons
	 * fully transparent. Image("") leaves the asset path empty, so the first ImageDialog call
	 * falls back to its imagePath argument.
	 */
	public AwesomeImageDialog(ComponentContainer container)
	{
		super(container.$form());
		this.container = container;
		context = container.$context();
		activity = container.$context();
		TopButtonTextAlignment(1);
		BottomButtonTextAlignment(1);
		BottomButtonColor(0xFFFFFFFF);
		TopButtonColor(0x00000000);
        Image("");
		disableBottomButton = 0;
		disableTopButton = 0;

	}

	private int bottomButtonChangeTextIndex = 0;
	private boolean bold, italic;
	private int viewWidth;
	private String assetImagePath;
	/**
	 * Chooses where non-default button fonts are loaded from: a folder on device storage when
	 * true, packaged assets when false.
	 */
	private boolean isDevelopment;

	/**
	 * Like every setter here, this only stores the value; buttons read it when they are built
	 * during the dialog's first layout pass.
	 */
	@DesignerProperty(editorType = "color", defaultValue = "&HFF000000")
	@SimpleProperty
	public void BottomButtonFontColor(int bottomButtonFontColor)
	{
		this.bottomButtonFontColor = bottomButtonFontColor;
	}

	@SimpleProperty(description = "Color of top buttons font.", category = PropertyCategory.APPEARANCE)
	public int BottomButtonFontColor()
	{
		return bottomButtonFontColor;
	}

	@DesignerProperty(editorType = "color", defaultValue = "&HFFFFFFFF")
	@SimpleProperty
	public void BottomButtonColor(int bottomButtonColor)
	{
		this.bottomButtonColor = bottomButtonColor;
	}

	@SimpleProperty(description = "Color of buttons.", category = PropertyCategory.APPEARANCE)
	public int BottomButtonColor()
	{
		return bottomButtonColor;
	}

	/**
	 * Applied through TextView.setTextSize(float), so the value is in scaled pixels.
	 */
	@DesignerProperty(editorType = "non_negative_float", defaultValue = "16")
	@SimpleProperty
	public void BottomButtonFontSize(float bottomButtonFontSize)
	{
		this.bottomButtonFontSize = bottomButtonFontSize;
	}

	@SimpleProperty(description = "TopButtons font size", category = PropertyCategory.BEHAVIOR)
	public float BottomButtonFontSize()
	{
		return bottomButtonFontSize;
	}

	/**
	 * A null, empty or "None" path keeps the default typeface; any other value is resolved as an
	 * asset, or as a file when IsDevelopment is true.
	 */
	@DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_ASSET,
			defaultValue = "None")
	@SimpleProperty
	public void BottomButtonFont(String buttonPath)
	{
		this.bottomButtonFontPath = buttonPath;
	}

	@SimpleProperty(description = "Image dialogs button font typeface ttf.", category = PropertyCategory.APPEARANCE)
	public String BottomButtonFont()
	{
		return bottomButtonFontPath;
	}

	/**
	 * Passed unchanged to TextViewUtil.setAlignment for each bottom button.
	 */
	@DesignerProperty(editorType = "textalignment", defaultValue = "1")
	@SimpleProperty(userVisible = false)
	public void BottomButtonTextAlignment(int text)
	{
		this.bottomButtonTextAlignment = text;
	}

	@SimpleProperty(category = PropertyCategory.APPEARANCE, description = "Left, center, or right.", userVisible = false)
	public int BottomButtonTextAlignment()
	{
		return bottomButtonTextAlignment;
	}

	/**
	 * One-based index of the bottom button to disable; 0 disables none. For example, 3 disables
	 * the third button and is then reset to 0, so only the next dialog is affected. An index past
	 * the button count never matches and stays set.
	 */
	@SimpleProperty(description = "Set nth button enable/disabled.", category = PropertyCategory.BEHAVIOR)
	public void DisableBottomButton(int disable)
	{
		this.disableBottomButton = disable;
	}

	@SimpleProperty(description = "Set nth button enable/disabled", category = PropertyCategory.BEHAVIOR)
	public int DisableBottomButton()
	{
		return disableBottomButton;
	}

	@DesignerProperty(editorType = "color", defaultValue = "&HFF000000")
	@SimpleProperty
	public void TopButtonFontColor(int topButtonFontColor)
	{
		this.topButtonFontColor = topButtonFontColor;
	}

	@SimpleProperty(description = "Color of top buttons font.", category = PropertyCategory.APPEARANCE)
	public int TopButtonFontColor()
	{
		return topButtonFontColor;
	}

	/**
	 * The designer default has zero alpha, so the translucent strip behind the top row shows
	 * through.
	 */
	@DesignerProperty(editorType = "color", defaultValue = "&H00FFFFFF")
	@SimpleProperty
	public void TopButtonColor(int topButtonColor)
	{
		this.topButtonColor = topButtonColor;
	}

	@SimpleProperty(description = "Color of top buttons.", category = PropertyCategory.APPEARANCE)
	public int TopButtonColor()
	{
		return topButtonColor;
	}

	@DesignerProperty(editorType = "non_negative_float", defaultValue = "16")
	@SimpleProperty
	public void TopButtonFontSize(float topButtonFontSize)
	{
		this.topButtonFontSize = topButtonFontSize;
	}

	@SimpleProperty(description = "TopButtons font size", category = PropertyCategory.BEHAVIOR)
	public float TopButtonFontSize()
	{
		return topButtonFontSize;
	}

	@DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_ASSET,
			defaultValue = "None")
	@SimpleProperty
	public void TopButtonFont(String buttonPath)
	{
		this.topButtonFontPath = buttonPath;
	}

	@SimpleProperty(description = "Image dialogs button font typeface.", category = PropertyCategory.APPEARANCE)
	public String TopButtonFont()
	{
		return topButtonFontPath;
	}

	@DesignerProperty(editorType = "textalignment", defaultValue = "1")
	@SimpleProperty(userVisible = false)
	public void TopButtonTextAlignment(int text)
	{
		this.topButtonTextAlignment = text;
	}

	@SimpleProperty(category = PropertyCategory.APPEARANCE, description = "Left, center, or right.", userVisible = false)
	public int TopButtonTextAlignment()
	{
		return topButtonTextAlignment;
	}

	/**
	 * One-based index of the top button to disable, with the same reset-after-use rule as
	 * DisableBottomButton.
	 */
	@SimpleProperty(description = "Set nth button enable/disabled.", category = PropertyCategory.BEHAVIOR)
	public void DisableTopButton(int disable)
	{
		this.disableTopButton = disable;
	}

	@SimpleProperty(description = "Set nth button enable/disabled", category = PropertyCategory.BEHAVIOR)
	public int DisableTopButton()
	{
		return disableTopButton;
	}

	/**
	 * These values are read only when buttons are built, inside the layout callbacks of
	 * ImageDialog.
	 */
	private int topButtonFontColor = 0xFF000000;
	private int disableTopButton = 0;
	private int topButtonColor = 0x00000000;
	private float topButtonFontSize = 17.0f;
	private String topButtonFontPath;
	private int topButtonTextAlignment;

	private int bottomButtonFontColor = 0xFF000000;
	private int disableBottomButton = 0;
	private int bottomButtonColor = 0xFFFFFFFF;
	private float bottomButtonFontSize = 17.0f;
	private String bottomButtonFontPath;
	private int bottomButtonTextAlignment;

	@DesignerProperty(editorType = "boolean", defaultValue = "False")
	@SimpleProperty(userVisible = true)
	public void IsDevelopment(boolean value)
	{
		this.isDevelopment = value;
	}

	@SimpleProperty(description = "Check if your are working on development", category = PropertyCategory.APPEARANCE, userVisible = true)
	public boolean IsDevelopment()
	{
		return isDevelopment;
	}

	/**
	 * The stored name wins over ImageDialog's imagePath argument unless it is "None" or empty, and
	 * ImageDialog clears it after showing the dialog.
	 */
	@DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_ASSET,
			defaultValue = "None")
	@SimpleProperty()
	public void Image(String assetName)
	{
		assetImagePath = assetName;
	}

	@SimpleProperty(description = "Image path.", category = PropertyCategory.APPEARANCE)
	public String Image()
	{
		return assetImagePath;
	}

	/**
	 * Builds the view tree, registers two one-shot layout listeners that create the buttons, then
	 * shows the dialog. Button widths and heights are in pixels, and 0 means "not given".
	 */
	@SimpleFunction()
	public void ImageDialog(String imagePath, YailList downButtons, YailList topButtons,
			int topButtonsWidth, int topButtonsHeight, int downButtonsWidth,
			int downButtonnsHeight, boolean cancelable)
	{

		// Chooses the image source. If the Image property was set to "pic.png", that asset is
		// used; if it is "" or "None", imagePath is copied into assetImagePath and used instead.
		if (assetImagePath.equals("None") || assetImagePath.equals(null)
				|| assetImagePath.isEmpty())
		{
			Image(imagePath);
		}

		// Both branches create the same dialog; only the second one paints the window background
		// with the shared AwesomeDialogs.alertcolor.
		if (AwesomeDialogs.changeTheme)
		{
			AwesomeDialogs.alertDialog = new AlertDialog.Builder(activity).create();
		}
		else
		{
			AwesomeDialogs.alertDialog =
					new AlertDialog.Builder(activity).create();
			AwesomeDialogs.alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(AwesomeDialogs.alertcolor));
		}

		// The tree is ScrollView > RelativeLayout > {vertical imgLayout holding the image and then
		// the bottom row, plus the top row laid over it}.
		RelativeLayout rLayout = new RelativeLayout(activity);
		ViewGroup.LayoutParams rlParams =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		rLayout.setLayoutParams(rlParams);

		final LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setHorizontalGravity(Gravity.CENTER);

		// Lets an image taller than the screen scroll inside the dialog.
		ScrollView sv = new ScrollView(activity);
		sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout imgLayout = new LinearLayout(activity);
		imgLayout.setOrientation(LinearLayout.VERTICAL);

		final ImageView image = new ImageView(activity);
		// A load failure is logged and leaves a null drawable, so the dialog still opens, just
		// without the picture.
		Drawable drawable;
		try
		{
			drawable = MediaUtil.getBitmapDrawable(container.$form(), assetImagePath);
		}
		catch(IOException ioe)
		{
			Log.e("Image", "Unable to load " + assetImagePath);
			drawable = null;
		}
		ViewUtil.setImage(image, drawable);

		image.setAdjustViewBounds(true);
		// FIT_XY stretches the bitmap to the view bounds, and adjustViewBounds lets those bounds
		// follow the bitmap's aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		imgLayout.setLayoutParams(rlParams);
		imgLayout.addView(image);

		// This one observer receives both listeners below; each listener removes itself on its
		// first call, so each row is built only once.
		ViewTreeObserver viewTreeObserver = image.getViewTreeObserver();
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.LEFT_OF, -1);
		// Pins the top row to the top edge of the image area.
		tParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		// Converted now and captured by the top-row listener.
		final String[] topB = topButtons.toStringArray();
		final LinearLayout toplayout = new LinearLayout(activity);
		toplayout.setOrientation(LinearLayout.HORIZONTAL);
		toplayout.setLayoutParams(tParams);
		// ARGB with alpha 0x33, which is roughly 20% opaque black behind the top buttons.
		toplayout.setBackgroundColor(Color.parseColor("#33000000"));
		// Listeners can only be added while the observer is alive; if it is not, no top buttons
		// are created.
		if (viewTreeObserver.isAlive())
		{
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					// Build the top buttons only once, after the image has its size
					image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Runs only after layout, so image.getWidth() holds the measured width. An
					// empty list adds no buttons and skips the division below.
					for (int i = 0; i < topB.length; i++)
					{
						Button topButton = new Button(activity);
						// Ids are one-based and are the value passed to TopButtonClick.
						topButton.setId(i + 1);
						topButton.setTextColor(topButtonFontColor);
						topButton.setTextSize(topButtonFontSize);
						if (topButtonFontPath == null || topButtonFontPath.isEmpty() || topButtonFontPath.equals("None"))
						{
							// no font chosen: the button keeps the default typeface
						}
						else if (isDevelopment)
						{
							// Development mode reads the font straight from this folder on device
							// storage instead of from the packaged assets.
							topButton.setTypeface(Typeface.createFromFile(
									"/mnt/sdcard/AppInventor/assets/" + topButtonFontPath));
						}
						else
						{
							topButton.setTypeface(Typeface
									.createFromAsset(context.getAssets(), topButtonFontPath));
						}
						// With disableTopButton = 2, the match happens at i = 1, the second
						// button; the field is then reset so later dialogs enable every button.
						if (disableTopButton != 0
								&& i == disableTopButton - 1)
						{
							TextViewUtil.setEnabled(topButton, false);
							disableTopButton = 0;
						}
						topButton.setText(topB[i]);
						topButton.setSingleLine(true);
						// Clearing the transformation keeps the text as typed instead of letting
						// the button style uppercase it.
						topButton.setTransformationMethod(null);
						topButton.setBackgroundColor(topButtonColor);
						TextViewUtil.setAlignment(topButton, topButtonTextAlignment, true);
						// Style 1 routes the tap to TopButtonClick with this button's id.
						topButton.setOnClickListener(onClickListener(1));
						// Width and height are in pixels. When only one of them is given, the
						// other becomes WRAP_CONTENT.
						if (topButtonsWidth != 0 && topButtonsHeight != 0)
						{
							topButton.setLayoutParams(new TableRow.LayoutParams(
									topButtonsWidth, topButtonsHeight));
						}
						else if (topButtonsWidth != 0 && topButtonsHeight == 0)
						{
							topButton.setLayoutParams(new TableRow.LayoutParams(
									topButtonsWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						else if (topButtonsWidth == 0 && topButtonsHeight != 0)
						{
							topButton.setLayoutParams(new TableRow.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, topButtonsHeight));
						}
						else if (topButtonsWidth == 0 && topButtonsHeight == 0)
						{
							// With neither size given, the image width is split evenly. For
							// example, 900 px across 4 buttons gives 225 px each; integer division
							// drops any remainder, so 1000 px across 3 buttons gives 333 px each.
							topButton.setLayoutParams(new LinearLayout.LayoutParams(
									image.getWidth() / topB.length,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						toplayout.addView(topButton);
					}
				}
			});
		}

		// Bottom-row parameters: full width, with the row's own height following its buttons.
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.setLayoutParams(bParams);
		layout.setBackgroundColor(Color.parseColor("#33000000"));
		if (viewTreeObserver.isAlive())
		{
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// The bottom texts are converted here, at layout time, rather than when the
					// dialog is built.
					String[] buttonTexts = downButtons.toStringArray();

					for (int i = 0; i < buttonTexts.length; i++)
					{
						Button bottomButton = new Button(activity);
						bottomButton.setId(i + 1);
						bottomButton.setSingleLine(true);
						bottomButton.setTransformationMethod(null);
						bottomButton.setTextColor(bottomButtonFontColor);
						bottomButton.setTextSize(bottomButtonFontSize);
						// Bottom labels are parsed as HTML, so markup such as <b> is rendered; top
						// labels are shown as plain text.
						bottomButton.setText(Html.fromHtml(buttonTexts[i]));
						bottomButton.setBackgroundColor(bottomButtonColor);
						TextViewUtil.setAlignment(bottomButton,
								bottomButtonTextAlignment, true);
						if (bottomButtonFontPath == null || bottomButtonFontPath.isEmpty() || bottomButtonFontPath.equals("None"))
						{
							// no font chosen: the button keeps the default typeface
						}
						else if (isDevelopment)
						{
							bottomButton.setTypeface(Typeface.createFromFile(
									"/mnt/sdcard/AppInventor/assets/" + bottomButtonFontPath));
						}
						else
						{
							bottomButton.setTypeface(Typeface
									.createFromAsset(context.getAssets(), bottomButtonFontPath));
						}
						// Same one-based, reset-after-use rule as the top row; the value is set by
						// DisableBottomButton.
						if (disableBottomButton != 0
								&& i == disableBottomButton - 1)
						{
							TextViewUtil.setEnabled(bottomButton, false);
							disableBottomButton = 0;
						}
						if (downButtonsWidth != 0 && downButtonnsHeight != 0)
						{
							bottomButton.setLayoutParams(new TableRow.LayoutParams(
									downButtonsWidth, downButtonnsHeight));
						}
						else if (downButtonsWidth != 0 && downButtonnsHeight == 0)
						{
							bottomButton.setLayoutParams(new TableRow.LayoutParams(
									downButtonsWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						else if (downButtonsWidth == 0 && downButtonnsHeight != 0)
						{
							bottomButton.setLayoutParams(new TableRow.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, downButtonnsHeight));
						}
						else if (downButtonsWidth == 0 && downButtonnsHeight == 0)
						{
							bottomButton.setLayoutParams(new LinearLayout.LayoutParams(
									image.getWidth() / buttonTexts.length,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						// Style 2 routes the tap to BottomButtonClick. Both rows number their
						// buttons from 1, so only the event tells them apart.
						bottomButton.setOnClickListener(onClickListener(2));
						layout.addView(bottomButton);
					}
				}
			});
		}
		// imgLayout is vertical, so the bottom row sits under the image. toplayout is added to the
		// RelativeLayout after imgLayout, so it is drawn over the image's top edge.
		imgLayout.addView(layout);
		rLayout.addView(imgLayout);
		rLayout.addView(toplayout);
		sv.addView(rLayout);
		AwesomeDialogs.alertDialog.setView(sv);
		// When true, back or an outside touch cancels the dialog, which fires ImageDialogCancel
		// through the listener below.
		AwesomeDialogs.alertDialog.setCancelable(cancelable);
		AwesomeDialogs.alertDialog.getWindow().getAttributes().windowAnimations =
				android.R.anim.fade_in;

		// Showing the dialog starts the layout pass that fires the two listeners, so the buttons
		// appear only after this call.
		AwesomeDialogs.alertDialog.show();
		imagePath = "";
		// Clears the stored image so the next call again uses its imagePath argument unless Image
		// is set beforehand.
		assetImagePath = "";
		AwesomeDialogs.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				ImageDialogCancel();
			}
		});
		// Taps on the picture itself raise ImageClick; taps on the buttons raise their own events.
		image.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ImageClick();
			}
		});
	}

	/**
	 * Returns a listener that turns a tap into a blocks event carrying the view's one-based id.
	 * Style 1 raises TopButtonClick, style 2 raises BottomButtonClick, and any other style does
	 * nothing.
	 */
	private View.OnClickListener onClickListener(final int style)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (style == 1)
					TopButtonClick(v.getId());

				else if (style == 2)
					BottomButtonClick(v.getId());
			}
		};
	}

	/**
	 * Raised only when the dialog is cancelled, which can happen only when ImageDialog was called
	 * with cancelable true.
	 */
	@SimpleEvent
	public void ImageDialogCancel()
	{
		EventDispatcher.dispatchEvent(this, "ImageDialogCancel");
	}

	@SimpleEvent
	public void BottomButtonClick(int id)
	{
		EventDispatcher.dispatchEvent(this, "BottomButtonClick", id);
	}

	@SimpleEvent
	public void TopButtonClick(int id)
	{
		EventDispatcher.dispatchEvent(this, "TopButtonClick", id);
	}

	@SimpleEvent
	public void ImageClick()
	{
		EventDispatcher.dispatchEvent(this, "ImageClick");
	}

}
