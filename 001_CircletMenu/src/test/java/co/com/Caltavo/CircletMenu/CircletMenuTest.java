/*
 * Checks that, with the designer key in place, the CircletMenu component does nothing. Building
 * adds no child view to the arrangement, and opening, closing and showing raise no events.
 * Changing settings beforehand does not lift the refusal.
 */
package co.com.Caltavo.CircletMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.google.appinventor.components.runtime.HVArrangement;
import com.google.appinventor.components.runtime.util.YailList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.testing.RecordingForm;

/** Runs in 001 and 002, each against its own CircletMenu: with the designer key every function refuses. */
@RunWith(RobolectricTestRunner.class)
public class CircletMenuTest {
  private RecordingForm form;
  private HVArrangement arrangement;
  private CircletMenu menu;

  @Before
  public void setUp() {
    // Each test gets a fresh recording form, whose events list is where any raised event would
    // appear.
    form = Robolectric.buildActivity(RecordingForm.class).setup().get();
    arrangement = new HVArrangement(form);
    menu = new CircletMenu(form);
  }

  private void build() {
    // Three icon names are paired with three colours, the colours given as signed decimal strings.
    menu.CircletMenu(arrangement, YailList.makeList(List.of("menu.png", "close.png", "one.png")),
        YailList.makeList(List.of("-65536", "-65536", "-16711936")));
  }

  @Test
  public void buildingTheMenuIsRefused() {
    build();
    assertEquals(0, ((ViewGroup) arrangement.getView()).getChildCount());
    assertEquals(List.of(), form.events);
  }

  @Test
  public void openingAndClosingAreRefused() {
    build();
    menu.OpenMenu();
    menu.CloseMenu();
    assertEquals(List.of(), form.events);
  }

  @Test
  public void showingIsRefusedAndTheMenuIsNotVisible() {
    build();
    menu.ShowMenu(true);
    assertFalse(menu.Visible());
  }

  @Test
  public void settingsLeaveTheCheckInForce() {
    // Size and key are both set before the build, so the refusal is checked after each kind of
    // setting.
    menu.SizeIcon(6);
    menu.a_Key("AAAAAAAAAAA=");
    build();
    assertEquals(0, ((ViewGroup) arrangement.getView()).getChildCount());
    assertFalse(menu.Visible());
  }
}
