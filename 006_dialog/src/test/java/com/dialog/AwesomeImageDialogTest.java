/*
 * Checks under Robolectric that AwesomeImageDialog shows a picture between a top row and a bottom
 * row of buttons. It also checks that clicks and cancels reach the form as recorded events, that a
 * button disabled by number stays disabled for one dialog only, and that back cancels only a
 * cancelable dialog. Each test gets a RecordingForm and a 300×200 blue PNG in its cache, then
 * calls show to open the dialog. The helpers search the window of the static
 * AwesomeDialogs.alertDialog, so each lookup sees the dialog opened last.
 */
package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.google.appinventor.components.runtime.util.YailList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.testing.RecordingForm;
import stubs.testing.Views;

/** Runs in 003_com, 006_dialog and 007_dialog, each against its own AwesomeImageDialog. */
@RunWith(RobolectricTestRunner.class)
public class AwesomeImageDialogTest {
  private RecordingForm form;
  private AwesomeImageDialog imageDialog;
  private String picture;

  @Before
  public void setUp() throws Exception {
    form = Robolectric.buildActivity(RecordingForm.class).setup().get();
    new AwesomeDialogs(form).AlertThemeDefault(false);
    imageDialog = new AwesomeImageDialog(form);
    // Most tests get these fonts; withoutAChosenFontTheButtonsShowInTheDefaultTypeface builds a
    // new dialog without them.
    imageDialog.TopButtonFont("DejaVuSans.ttf");
    imageDialog.BottomButtonFont("DejaVuSans.ttf");
    picture = new File(form.getCacheDir(), "picture.png").getPath();
    // The image is 300 pixels wide, so the shown drawable's intrinsic width of 300 proves this
    // file was the one loaded.
    Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    try (OutputStream out = new FileOutputStream(picture)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private void show(boolean cancelable) {
    // The second bottom label has <b> markup, but the tests find a button whose text is plain No,
    // so the markup is not shown as literal text.
    imageDialog.ImageDialog(picture, YailList.makeList(List.of("Yes", "<b>No</b>")),
        YailList.makeList(List.of("A", "B", "C")), 0, 0, 0, 0, cancelable);
    // Running the main looper for a second lets queued and delayed work finish, so the dialog is
    // showing before any lookup.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static List<Button> buttons() {
    return Views.find(AwesomeDialogs.alertDialog.getWindow().getDecorView(), Button.class);
  }

  private static List<String> buttonTexts() {
    List<String> texts = new ArrayList<>();
    for (Button button : buttons()) {
      // Only ids from 1 to 99 count, so buttons with other ids, or with no id (-1), are left out
      // of the lists the tests compare.
      if (button.getId() > 0 && button.getId() < 100) {
        texts.add(button.getText().toString());
      }
    }
    return texts;
  }

  private static Button button(String text) {
    for (Button button : buttons()) {
      if (button.getText().toString().equals(text)) {
        return button;
      }
    }
    throw new AssertionError("no button " + text + " in " + buttonTexts());
  }

  @Test
  public void showsTheImageWithBothRowsAndReportsClicks() {
    show(false);
    // The first ImageView that has a drawable is taken, because empty image views in the tree
    // would fail the width check.
    ImageView image = Views.find(AwesomeDialogs.alertDialog.getWindow().getDecorView(), ImageView.class).stream()
        .filter(v -> v.getDrawable() != null).findFirst().get();
    assertEquals(300, image.getDrawable().getIntrinsicWidth());
    // Sorting makes the check ignore the order the two rows are laid out in.
    assertEquals(List.of("A", "B", "C", "No", "Yes"), buttonTexts().stream().sorted().toList());

    button("B").performClick();
    button("No").performClick();
    image.performClick();
    // Indexes start at 1: B is second of A,B,C and No is second of Yes,No, so both events carry 2,
    // while ImageClick carries no arguments.
    assertEquals(List.of("TopButtonClick[2]", "BottomButtonClick[2]", "ImageClick[]"), form.events);
  }

  @Test
  public void withoutAChosenFontTheButtonsShowInTheDefaultTypeface() {
    imageDialog = new AwesomeImageDialog(form);
    show(false);
    assertEquals(List.of("A", "B", "C", "No", "Yes"), buttonTexts().stream().sorted().toList());
    // A fresh Button's typeface serves as the default to compare with.
    assertEquals(new Button(form).getTypeface(), button("A").getTypeface());
  }

  @Test
  public void disablesTheNthButtonOfOneDialog() {
    // Numbers start at 1 in each list, so 3 picks C on the top row and 1 picks Yes on the bottom
    // row.
    imageDialog.DisableTopButton(3);
    imageDialog.DisableBottomButton(1);
    show(false);
    assertFalse(button("C").isEnabled());
    assertFalse(button("Yes").isEnabled());
    assertTrue(button("A").isEnabled());
    assertTrue(button("No").isEnabled());

    // The second dialog opens with every button enabled, so disabling a button lasts for one
    // dialog only.
    show(false);
    assertTrue(button("C").isEnabled());
    assertTrue(button("Yes").isEnabled());
  }

  @Test
  public void backCancelsOnlyACancelableDialog() {
    show(false);
    AwesomeDialogs.alertDialog.onBackPressed();
    // Idling runs the dismissal and any posted cancel event before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(AwesomeDialogs.alertDialog.isShowing());
    assertEquals(List.of(), form.events);

    show(true);
    AwesomeDialogs.alertDialog.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(AwesomeDialogs.alertDialog.isShowing());
    // Only the cancelable dialog raises ImageDialogCancel, and it carries no arguments.
    assertEquals(List.of("ImageDialogCancel[]"), form.events);
  }
}
