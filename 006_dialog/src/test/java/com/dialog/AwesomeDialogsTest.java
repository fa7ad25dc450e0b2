/*
 * Tests the AwesomeDialogs component by showing each dialog, working its views as a user would,
 * and checking the events recorded on the form. Every dialog is reached through the static
 * AwesomeDialogs.alertDialog, so helpers read the dialog shown most recently. The main looper is
 * idled after showing a dialog and after each button press, so posted work and events run before
 * the assertions.
 */
package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.appinventor.components.runtime.util.YailList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.testing.RecordingForm;
import stubs.testing.Views;

/** Runs in 003_com, 006_dialog and 007_dialog, each against its own AwesomeDialogs. */
@RunWith(RobolectricTestRunner.class)
public class AwesomeDialogsTest {
  private RecordingForm form;
  private AwesomeDialogs dialogs;

  @Before
  public void setUp() {
    form = Robolectric.buildActivity(RecordingForm.class).setup().get();
    dialogs = new AwesomeDialogs(form);
    // Each test starts with the non-default theme and alert colour 0; lookAndCancel changes both
    // and then compares against them.
    dialogs.AlertThemeDefault(false);
    dialogs.AlertColor(0);
  }

  private static YailList list(String... items) {
    return YailList.makeList(List.of(items));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns the first view of the given type in the current dialog's view tree.
   */
  private static <T extends View> T first(Class<T> type) {
    return Views.find(AwesomeDialogs.alertDialog.getWindow().getDecorView(), type).get(0);
  }

  private static void press(int button) {
    AwesomeDialogs.alertDialog.getButton(button).performClick();
    idle();
  }

  private void showTextDialog() {
    dialogs.ShowTextDialog("Your <b>details</b>", "Sign in", list("Name", "Code"),
        list("red", "green", "blue"), "OK", "Later", true);
    idle();
  }

  @Test
  public void textDialogReportsInputsSpinnerAndSlider() {
    // Sets the slider range to 10 to 60 and makes box 2 a password box.
    dialogs.SliderMinValue(10);
    dialogs.SliderMaxValue(60);
    dialogs.PasswordInput(2);
    showTextDialog();
    // The first argument shows in the message view with its bold markup rendered, not printed as
    // tags.
    assertEquals("Your details",
        ((TextView) AwesomeDialogs.alertDialog.findViewById(android.R.id.message)).getText().toString());

    // Boxes get ids from 1 in hint order, so Name is 1 and Code is 2.
    EditText name = (EditText) AwesomeDialogs.alertDialog.findViewById(1);
    EditText code = (EditText) AwesomeDialogs.alertDialog.findViewById(2);
    // Focusing each box raises GotFocus with that box's id.
    name.requestFocus();
    name.setText("Ann");
    code.requestFocus();
    code.setText("s3cret");
    first(Spinner.class).setSelection(2);
    idle();
    // Progress 50 of 100 maps to 10 + 0.5 * (60 - 10) = 35.0 within the slider's range.
    first(SeekBar.class).setProgress(50);
    press(DialogInterface.BUTTON_POSITIVE);

    // containsAll checks that each event came, but not their order.
    assertTrue(form.events.containsAll(List.of("GotFocus[1]", "GotFocus[2]",
        "AfterSpinnerSelection[blue]", "SliderPositionChanged[35.0]",
        "AfterTextInput[OK, [Ann, s3cret], blue, 35.0]")));
    assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, code.getInputType() & InputType.TYPE_MASK_VARIATION);
    assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
  }

  @Test
  public void aNewTextDialogStartsItsSliderAndBoxTypesAfresh() {
    dialogs.SliderMinValue(10);
    dialogs.SliderMaxValue(60);
    dialogs.NumberInput(1);
    showTextDialog();
    assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) AwesomeDialogs.alertDialog.findViewById(1)).getInputType());
    first(SeekBar.class).setProgress(100);
    press(DialogInterface.BUTTON_NEUTRAL);
    // Progress 100 gives the top value 60.0, the untouched spinner reports its first element, and
    // empty boxes give empty texts.
    assertTrue(form.events.contains("AfterTextInput[Later, [, ], red, 60.0]"));

    form.events.clear();
    showTextDialog();
    // In the second dialog box 1 is back to text input, and the slider starts at its minimum 10.0
    // while the 10 to 60 range still holds.
    assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) AwesomeDialogs.alertDialog.findViewById(1)).getInputType() & InputType.TYPE_MASK_CLASS);
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(form.events.toString(), form.events.contains("AfterTextInput[OK, [, ], red, 10.0]"));
  }

  @Test
  public void aTextDialogWithoutSpinnerElementsReportsNoSelection() {
    dialogs.SpinnerVisible(false);
    dialogs.ShowTextDialog("Your name", "Sign in", list("Name"), list(), "OK", "Later", false);
    idle();
    press(DialogInterface.BUTTON_NEUTRAL);
    // A hidden spinner with no elements reports an empty selection, and an unset slider reports
    // 0.0.
    assertEquals(List.of("AfterTextInput[Later, [], , 0.0]"), form.events);
  }

  /** Turns the wheel one step down as a user does, with the D-pad; a frame then scrolls it. */
  private static void turnWheel(NumberPicker wheel) {
    // The wheel must handle the key press; the idle and the two computeScroll calls then carry the
    // scroll through, so getValue reflects the step.
    assertTrue(wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    wheel.computeScroll();
    wheel.computeScroll();
  }

  @Test
  public void wheelPickerReportsTheTurnedElementAndANewWheelStartsAtItsFirst() {
    dialogs.WheelPicker("Fruit", "Pick <i>one</i>", list("apple", "banana", "cherry"), "OK", "Skip", true);
    idle();
    assertEquals("Pick one",
        ((TextView) AwesomeDialogs.alertDialog.findViewById(android.R.id.message)).getText().toString());
    NumberPicker wheel = first(NumberPicker.class);
    // Two steps down from apple at index 0 reach cherry at index 2.
    turnWheel(wheel);
    turnWheel(wheel);
    assertEquals(2, wheel.getValue());
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(List.of("AfterwheelPickerSelection[OK, cherry]"), form.events);

    form.events.clear();
    // A new wheel starts at its first element, so skipping reports small.
    dialogs.WheelPicker("Size", "", list("small", "large"), "OK", "Skip", false);
    idle();
    press(DialogInterface.BUTTON_NEUTRAL);
    assertEquals(List.of("AfterwheelPickerSelection[Skip, small]"), form.events);
  }

  @Test
  public void musicPlayerPlaysToTheEnd() {
    Uri song = Uri.parse("file:///sdcard/song.mp3");
    // The song lasts 1000 ms, so two seconds of looper time carry playback past its end.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(form, song), new ShadowMediaPlayer.MediaInfo(1000, 0));
    dialogs.MusicPlayer("song.mp3", song.toString());
    idle();
    assertTrue(AwesomeDialogs.alertDialog.isShowing());

    first(Button.class).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(List.of("AfterMusicPlayed[]"), form.events);
  }

  @Test
  public void cancellingTheMusicDialogStopsAndFreesItsPlayer() {
    Uri song = Uri.parse("file:///sdcard/song.mp3");
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(form, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
    List<ShadowMediaPlayer> players = new ArrayList<>();
    // Captures the shadow of each player as it is created, so the test can follow the dialog's
    // player.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    dialogs.MusicPlayer("song.mp3", song.toString());
    idle();
    Button play = first(Button.class);
    play.performClick();
    // Three clicks on the play button still leave the first player started.
    play.performClick();
    play.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

    AwesomeDialogs.alertDialog.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Cancelling with back moves the player to END, its released state, and leaves no pending
    // main-looper work.
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
  }

  @Test
  public void lookAndCancel() {
    dialogs.AlertColor(0xFF336699);
    dialogs.InputTextColor(Color.RED);
    // The colour, size and typeface settings apply to the input boxes of the next dialog shown.
    dialogs.InputTexSize(20);
    dialogs.AllTextFontTypeface(3);
    showTextDialog();
    Drawable background = AwesomeDialogs.alertDialog.getWindow().getDecorView().getBackground();
    assertEquals(0xFF336699, ((ColorDrawable) background).getColor());
    EditText box = (EditText) AwesomeDialogs.alertDialog.findViewById(1);
    assertEquals(Color.RED, box.getCurrentTextColor());
    assertEquals(20f, box.getTextSize(), 0.01);
    assertEquals(Typeface.MONOSPACE, box.getTypeface());

    dialogs.cancelDialog();
    assertFalse(AwesomeDialogs.alertDialog.isShowing());

    // With the default theme on, the window background is no longer the custom alert colour.
    dialogs.AlertThemeDefault(true);
    showTextDialog();
    background = AwesomeDialogs.alertDialog.getWindow().getDecorView().getBackground();
    assertFalse(background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == 0xFF336699);
  }
}
