package co.com.Caltavo.CircletMenu;

public interface OnMenuStatusChangeListener {

	/**
	 * Method that is called back to notify when the the menu has been displayed
	 * and demonstrates the current menu status
	 */
	public void onMenuOpened();

	/**
	 * Method that is called back to notify when the the menu has been hide and
	 * demonstrates the current menu status
	 */
	public void onMenuClosed();
}
