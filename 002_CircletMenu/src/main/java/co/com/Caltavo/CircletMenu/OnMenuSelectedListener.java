/*
 * Callback through which the menu reports a selected item's index.
 */
package co.com.Caltavo.CircletMenu;

public interface OnMenuSelectedListener {
	public void onMenuSelected(int index);
}
