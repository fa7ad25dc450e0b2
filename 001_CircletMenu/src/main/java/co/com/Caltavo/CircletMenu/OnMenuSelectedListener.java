package co.com.Caltavo.CircletMenu;

public interface OnMenuSelectedListener {

	/**
	 * Method that is called back to notify when a menu item has been selected
	 * 
	 * @param index
	 *            Index of the item selected
	 */
	public void onMenuSelected(int index);
}
