package co.com.Caltavo.CircletMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu: a main button in the centre that opens the sub-menu buttons laid round it. A touch
 * on the main button opens or closes the menu; a touch on a sub-menu button hands its 0-based index
 * to the selected listener and closes the menu.
 */
public class CircleMenu extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> subMenuColors = new ArrayList<Integer>();
	private final List<Bitmap> subMenuIcons = new ArrayList<Bitmap>();
	private int mainMenuColor;
	private Bitmap openMenuIcon, closeMenuIcon;
	private int sizeIcon = 4;
	private boolean opened;
	private OnMenuSelectedListener onMenuSelectedListener;
	private OnMenuStatusChangeListener onMenuStatusChangeListener;

	public CircleMenu(Context context) {
		super(context);
	}

	/**
	 * Size of the buttons: each button's radius is sizeIcon * 6 dp, so the default 4 gives 48 dp
	 * buttons.
	 */
	public void setSizeIcon(int sizeIcon) {
		this.sizeIcon = sizeIcon;
		invalidate();
	}

	/** The main button's colour, its icon while closed and its icon while open. */
	public void setMainMenu(int color, Bitmap openIcon, Bitmap closeIcon) {
		mainMenuColor = color;
		openMenuIcon = openIcon;
		closeMenuIcon = closeIcon;
		invalidate();
	}

	public void addSubMenu(int color, Bitmap icon) {
		subMenuColors.add(color);
		subMenuIcons.add(icon);
		invalidate();
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		onMenuSelectedListener = listener;
	}

	public void setOnMenuStatusChangeListener(OnMenuStatusChangeListener listener) {
		onMenuStatusChangeListener = listener;
	}

	public void openMenu() {
		if (opened) return;
		opened = true;
		invalidate();
		if (onMenuStatusChangeListener != null) onMenuStatusChangeListener.onMenuOpened();
	}

	public void closeMenu() {
		if (!opened) return;
		opened = false;
		invalidate();
		if (onMenuStatusChangeListener != null) onMenuStatusChangeListener.onMenuClosed();
	}

	private float buttonRadius() {
		return sizeIcon * 6 * getResources().getDisplayMetrics().density;
	}

	/** Centre of sub-menu button i, on a ring round the main button, the first at the top. */
	private float[] subMenuCentre(int i) {
		float r = buttonRadius();
		float ring = Math.max(Math.min(getWidth(), getHeight()) / 2f - r, 3 * r);
		double angle = Math.toRadians(-90 + 360.0 * i / subMenuColors.size());
		return new float[] {getWidth() / 2f + (float) (ring * Math.cos(angle)),
				getHeight() / 2f + (float) (ring * Math.sin(angle))};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (opened) {
			for (int i = 0; i < subMenuColors.size(); i++) {
				float[] c = subMenuCentre(i);
				drawButton(canvas, c[0], c[1], subMenuColors.get(i), subMenuIcons.get(i));
			}
		}
		drawButton(canvas, getWidth() / 2f, getHeight() / 2f, mainMenuColor, opened ? closeMenuIcon : openMenuIcon);
	}

	private void drawButton(Canvas canvas, float x, float y, int color, Bitmap icon) {
		float r = buttonRadius();
		paint.setColor(color);
		canvas.drawCircle(x, y, r, paint);
		if (icon != null) {
			float half = r * 0.6f;
			canvas.drawBitmap(icon, null, new RectF(x - half, y - half, x + half, y + half), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		float r = buttonRadius();
		if (Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f) <= r) {
			if (opened) closeMenu(); else openMenu();
			return true;
		}
		if (opened) {
			for (int i = 0; i < subMenuColors.size(); i++) {
				float[] c = subMenuCentre(i);
				if (Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= r) {
					if (onMenuSelectedListener != null) onMenuSelectedListener.onMenuSelected(i);
					closeMenu();
					return true;
				}
			}
		}
		return true;
	}
}
