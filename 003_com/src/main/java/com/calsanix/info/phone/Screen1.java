/*
 * Builds the screen's components: a label, a camera, two dialog components, an arrangement and the
 * circle menu. Each event the screen receives is shown as its name followed by its argument list,
 * so tests can read the latest event from the label.
 */
package com.calsanix.info.phone;

import android.widget.TextView;

import co.com.Caltavo.CircletMenu.CircletMenu;

import com.cyreza.TaifunCamera;
import com.dialog.AwesomeDialogs;
import com.dialog.AwesomeImageDialog;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HVArrangement;

import java.util.Arrays;

/**
 * The app's screen: creates its components as the designer placed them, and shows each event it
 * receives, with its arguments, in a label.
 */
public class Screen1 extends Form {
  public TextView label;
  public TaifunCamera camera;
  public AwesomeDialogs dialogs;
  public AwesomeImageDialog imageDialog;
  public HVArrangement arrangement;
  public CircletMenu circletMenu;

  @Override
  protected void $define() {
    label = new TextView(this);
    label.setText("Screen1");
    $add(label);
    camera = new TaifunCamera(this);
    dialogs = new AwesomeDialogs(this);
    imageDialog = new AwesomeImageDialog(this);
    imageDialog.TopButtonFont("DejaVuSans.ttf");
    imageDialog.BottomButtonFont("DejaVuSans.ttf");
    arrangement = new HVArrangement(this);
    circletMenu = new CircletMenu(this);
  }

  @Override
  public boolean dispatchEvent(Component component, String eventName, Object[] args) {
    // Arrays.asList prints in brackets, so an event with no arguments reads like "AfterMusicPlayed
    // []".
    final String text = eventName + " " + Arrays.asList(args);
    // The label is set through the UI thread, as Android requires for views, because events may be
    // dispatched from other threads.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        label.setText(text);
      }
    });
    return true;
  }
}
