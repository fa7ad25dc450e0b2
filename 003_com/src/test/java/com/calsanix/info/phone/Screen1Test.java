/*
 * Starts Screen1 and drives each component once: a picture, a text dialog, a wheel picker, the
 * music player and an image dialog. After each step it reads the resulting event back from the
 * label. The steps must run in sequence because the label holds only the latest event.
 */
package com.calsanix.info.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dialog.AwesomeDialogs;
import com.google.appinventor.components.runtime.util.YailList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stubs.device.ShadowPhoneCamera;
import stubs.testing.Views;

/** The app starts with its components, and their events reach Screen1's label. */
@RunWith(RobolectricTestRunner.class)
public class Screen1Test {
  private Screen1 screen;

  /**
   * Polls for up to 1000 rounds, each running 100 ms of main-looper time and sleeping 10 ms of
   * real time so background threads can finish. It returns the label whatever it holds, so a
   * timeout shows up as a failing assertion on the stale text.
   */
  private String awaitLabel(String prefix) throws InterruptedException {
    for (int i = 0; i < 1000 && !screen.label.getText().toString().startsWith(prefix); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
    return screen.label.getText().toString();
  }

  private static YailList list(String... items) {
    return YailList.makeList(List.of(items));
  }

  @Test
  public void startsWithItsComponentsAndTheirEventsReachTheLabel() throws Exception {
    screen = Robolectric.buildActivity(Screen1.class).setup().get();
    assertEquals("com.calsanix.info.phone", screen.getPackageName());
    assertEquals("Screen1", screen.label.getText().toString());

    ShadowPhoneCamera.switchOn(screen);
    shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    screen.camera.FileName("screen1.jpg");
    // TakePicture asks for each permission in turn before it takes the picture, so up to three
    // calls are made; the loop stops once a picture is underway.
    for (int i = 0; i < 3 && screen.camera.ReadyToTakePicture(); i++) {
      screen.camera.TakePicture();
    }
    // A bare file name is placed in the external storage directory, and with no size or quality
    // set the picture comes out 2048 x 1536 at quality 80.
    assertTrue(awaitLabel("AfterPicture").startsWith("AfterPicture ["
        + new File(Environment.getExternalStorageDirectory(), "screen1.jpg") + ", 2048, 1536, 80,"));

    screen.dialogs.ShowTextDialog("Who?", "Hello", list("Name"), list("one"), "OK", "Later", false);
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) AwesomeDialogs.alertDialog.findViewById(1)).setText("Ann");
    AwesomeDialogs.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The event lists the button text, the box texts, the spinner's first element (no selection
    // was made) and the slider value.
    assertEquals("AfterTextInput [OK, [Ann], one, 0.0]", awaitLabel("AfterTextInput"));

    screen.dialogs.WheelPicker("Fruit", "Pick one", list("apple", "pear"), "OK", "Skip", false);
    shadowOf(Looper.getMainLooper()).idle();
    // The neutral button carries the second button text, and the untouched wheel reports its first
    // element.
    AwesomeDialogs.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    assertEquals("AfterwheelPickerSelection [Skip, apple]", awaitLabel("AfterwheelPickerSelection"));

    Uri song = Uri.parse("file:///sdcard/song.mp3");
    // A 500 ms song is registered so the player can run to its end.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, song), new ShadowMediaPlayer.MediaInfo(500, 0));
    screen.dialogs.MusicPlayer("song.mp3", song.toString());
    shadowOf(Looper.getMainLooper()).idle();
    Views.find(AwesomeDialogs.alertDialog.getWindow().getDecorView(), Button.class).get(0).performClick();
    assertEquals("AfterMusicPlayed []", awaitLabel("AfterMusicPlayed"));

    File picture = new File(screen.getCacheDir(), "picture.png");
    try (OutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    screen.imageDialog.ImageDialog(picture.getPath(), list("Close"), list("Share"), 0, 0, 0, 0, true);
    shadowOf(Looper.getMainLooper()).idle();
    Views.find(AwesomeDialogs.alertDialog.getWindow().getDecorView(), Button.class).stream()
        .filter(button -> button.getText().toString().equals("Share")).findFirst().get().performClick();
    assertEquals("TopButtonClick [1]", awaitLabel("TopButtonClick"));
    // Backing out of the image dialog cancels it and raises ImageDialogCancel.
    AwesomeDialogs.alertDialog.onBackPressed();
    assertEquals("ImageDialogCancel []", awaitLabel("ImageDialogCancel"));

    // the circle menu's licence check stays in force: the menu is not built
    screen.circletMenu.CircletMenu(screen.arrangement, list("menu.png", "close.png"), list("-65536", "-65536"));
    assertEquals(0, ((ViewGroup) screen.arrangement.getView()).getChildCount());
    // The label still shows the last event, so the refused build dispatched nothing.
    assertEquals("ImageDialogCancel []", screen.label.getText().toString());
  }
}
