/*
 * Callbacks the menu invokes when it opens and when it closes.
 */
package co.com.Caltavo.CircletMenu;

public interface OnMenuStatusChangeListener {
	public void onMenuOpened();

	public void onMenuClosed();
}
