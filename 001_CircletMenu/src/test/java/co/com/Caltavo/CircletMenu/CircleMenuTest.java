/*
 * Tests the round menu view by tapping and drawing at computed points. At density 1 with the
 * default size 4, each button's radius is 4 * 6 = 24 px and the ring radius is max(200 - 24, 3 *
 * 24) = 176. With two sub-menus, the first therefore sits at (200, 24) and the second, half a turn
 * on, at (200, 376).
 */
package co.com.Caltavo.CircletMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The menu view on a 400 x 400 px screen at density 1: buttons of radius 24, sub-menus 176 px from the centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleMenuTest {
  /**
   * Collects status and selection callbacks in the order they fire, so each test checks both which
   * events came and in what order.
   */
  private final List<String> calls = new ArrayList<>();
  private CircleMenu menu;

  @Before
  public void setUp() {
    menu = new CircleMenu(RuntimeEnvironment.getApplication());
    menu.setMainMenu(Color.RED, null, null);
    menu.addSubMenu(Color.GREEN, null);
    menu.addSubMenu(Color.BLUE, null);
    menu.setOnMenuSelectedListener(index -> calls.add("selected " + index));
    menu.setOnMenuStatusChangeListener(new OnMenuStatusChangeListener() {
      @Override
      public void onMenuOpened() {
        calls.add("opened");
      }

      @Override
      public void onMenuClosed() {
        calls.add("closed");
      }
    });
    menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    menu.layout(0, 0, 400, 400);
  }

  /**
   * Sends a press and a release at the same point; the view acts only on the release.
   */
  private void tap(float x, float y) {
    menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
  }

  private Bitmap draw() {
    Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
    menu.draw(new Canvas(bitmap));
    return bitmap;
  }

  @Test
  public void mainButtonOpensAndClosesTheMenu() {
    tap(200, 200);
    // This point is hypot(10, 10), about 14 px, from the centre, so it is inside the 24 px main
    // button and closes the menu.
    tap(210, 190);
    assertEquals(List.of("opened", "closed"), calls);
  }

  @Test
  public void subMenuHandsOnItsIndexAndCloses() {
    menu.openMenu();
    // Index 0 at (200, 24) is 352 px away, so only index 1 matches; it is reported before the menu
    // closes.
    tap(200, 376);
    assertEquals(List.of("opened", "selected 1", "closed"), calls);
  }

  @Test
  public void closedMenuIgnoresTouchesOutsideTheMainButton() {
    tap(200, 24);
    // Closing a menu that is already closed returns early and fires no callback.
    menu.closeMenu();
    assertEquals(List.of(), calls);
  }

  @Test
  public void drawsTheMainButtonThenTheSubMenusWhenOpen() {
    Bitmap closed = draw();
    assertEquals(Color.RED, closed.getPixel(200, 200));
    // While closed no sub-menu is drawn, so the spot where the first one would sit is not green.
    assertNotEquals(Color.GREEN, closed.getPixel(200, 24));

    menu.openMenu();
    Bitmap open = draw();
    assertEquals(Color.RED, open.getPixel(200, 200));
    assertEquals(Color.GREEN, open.getPixel(200, 24));
    assertEquals(Color.BLUE, open.getPixel(200, 376));
  }
}
