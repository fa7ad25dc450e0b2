/*
 * Wraps a CircleMenu view as a non-visible App Inventor extension. CircletMenu builds the menu
 * inside a given arrangement from image names and colour numbers, and OpenMenu, CloseMenu,
 * ShowMenu and Visible then act on that stored view. Every block function first runs Validate,
 * which rebuilds a key by permuting characters, decrypts the license property with it and matches
 * the result against the app's package name. Outside the REPL, with a network up, CircletMenu,
 * OpenMenu and ShowMenu also fetch a text answer built from the package name and may end the
 * process. Menu selections and open or close changes come back as the GotIndex, OnMenuOpened and
 * OnMenuClosed events.
 */
package co.com.Caltavo.CircletMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HVArrangement;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

@DesignerComponent(	version = 1, description = "", category = ComponentCategory.EXTENSION, 
		nonVisible = true, iconName = "https://icons.example/circletmenu.jpg"		)
@SimpleObject(external=true)
@UsesPermissions(permissionNames =  "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE")
public class CircletMenu extends AndroidNonvisibleComponent implements Component  {

	/**
	 * The tag comes from CircleMenu's class name, so log lines carry that name rather than this
	 * class's.
	 */
	private static final String LOG_TAG = CircleMenu.class.getSimpleName();

	final public static int VERSION = 1;

	private String idweb,userid;
	private int menuColor = 0xCDCDCD;
	private int  subMenu1Color = 0x258CFF,
			subMenu2Color = 0x30A400,
			subMenu3Color =0xFF4B32,
			subMenu4Color = 0x8A39FF,
			subMenu5Color = 0xFF6A00;
	private CircleMenu circleMenu;
	private Activity activity ;
	/**
	 * isRepl is true when running inside the REPL form, which skips both the license check and the
	 * server check; Conntext is set to true whenever a server check does not end the app.
	 */
	private boolean isRepl,Conntext;
	private int[] iconeColor;
	/**
	 * Read only when CircletMenu builds the menu, so a later change applies from the next build.
	 */
	private int sizeIcon = 4;
	private Context context;
	private ComponentContainer container;
	private Bitmap[] bitMap = null;
	private ViewGroup view;
	private String PassWord;
	public String license ;
	private String filterval,web;
	private ArrayList<String> ListfilterList,ValfilterList,filterListVal,listfilterval;
	private ArrayList<Integer> FilterValFilter,VallistFilter,listValFilter ;

	public CircletMenu(ComponentContainer container) {
		super(container.$form());
		web = "http://checker.example/checker/usercheker.php?user=";
		Conntext = (false);
		idweb = "&id=";
		userid = "YOUR_ID";
		PassWord = "PASSWORD_PLACEHOLDER";
		isRepl = (false);
		license = "Demo_Key";
		filterval = "";

		// Each of the three index lists is a permutation of 0 to 18, matching the 19 characters
		// below, so every set call in colorfilterval stays in range.
		Integer[] filter = { 9, 12, 15, 8, 14, 7, 5, 0, 11, 4, 17, 2, 18, 10, 13, 1, 6, 3, 16 };
		FilterValFilter  = new ArrayList<Integer>( Arrays.asList(filter));
		Integer[] Listfilter = { 18, 1, 0, 11, 13, 16, 2, 5, 12, 10, 3, 14, 7, 8, 17, 6, 15, 4, 9 };
		listValFilter = new ArrayList<Integer>( Arrays.asList(Listfilter));
		// key characters, shuffled by the index lists into the decryption key
		String[] NameListfilter = { "K", "E", "Y", "_", "P", "L", "A", "C", "E", "H", "O", "L", "D", "E", "R", "_", "0", "0", "0" };
		listfilterval = new ArrayList<String>( Arrays.asList(NameListfilter));
		Integer[] ValFilter = { 16, 11, 8, 10, 14, 2, 6, 1, 0, 13, 12, 18, 9, 5, 4, 17, 15, 7, 3 };
		VallistFilter  = new ArrayList<Integer>( Arrays.asList(ValFilter));
		filterListVal  = new ArrayList<String>();
		ValfilterList  = new ArrayList<String>();
		ListfilterList = new ArrayList<String>();

		if (form instanceof ReplForm) isRepl = (true);
		this.container = container;
		this.context = container.$context();
		// The cast assumes the container's context is an Activity; finish is called on it when the
		// server check fails.
		activity = (Activity) context;

		Log.d("Example-Maker", "CircletMenu");
	}


	/**
	 * Multiplies by the font scale density, e.g. 14 sp at a scaled density of 2.0 gives 28 px.
	 */
	public float sp2px(float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return sp * scale;
	}


	/**
	 * Does nothing until CircletMenu has built a menu, yet always reports true.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (circleMenu != null) circleMenu.openMenu();
		return true;
	}

	public void onBackPressed() {
		if (circleMenu != null) circleMenu.closeMenu();
	}
	/**
	 * Reads from the packaged assets; the stream is closed by try-with-resources, and a missing or
	 * unreadable asset gives null.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		AssetManager assetManager = context.getAssets();

		try (InputStream istr = assetManager.open(filePath)) {
			return  BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			return null;
		}

	}


	/**
	 * True when any network whose type name is WIFI or MOBILE reports connected; other types are
	 * ignored.
	 */
	private boolean network() {
		boolean wifiConnected = false;
		boolean mobileConnected = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

		for (NetworkInfo networkInfoo : networkInfo) {
			if (networkInfoo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (networkInfoo.isConnected()) {
					wifiConnected = true;
				}
			}
			if (networkInfoo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (networkInfoo.isConnected()) {
					mobileConnected = true;
				}
			}
		}
		return (wifiConnected != false || mobileConnected != false);
	}

	/**
	 * Any failure in opening or reading the connection is swallowed, so the caller gets an empty
	 * string.
	 */
	private String systemView(   ) throws IOException  {

		String textViewItem="";

		try{
			URL mUrl = new URL( web + UserName()+idweb+userid );

			HttpURLConnection mUrlConnection = (HttpURLConnection) mUrl.openConnection();
			mUrlConnection.setDoInput(true);
			InputStream in = new BufferedInputStream(mUrlConnection.getInputStream());
			textViewItem = getStringFromInputStream(in);
		}
		catch (Exception  e) {}
		return textViewItem;
	}


	/**
	 * Copies in 4096-character chunks; a read error stops the copy and returns whatever was read
	 * so far.
	 */
	private static String getStringFromInputStream(InputStream stream) throws IOException{

		int n = 0;
		char[] buffer = new char[1024 * 4];
		StringWriter writer = new StringWriter();
		try {
			InputStreamReader reader = new InputStreamReader(stream, "UTF8");
			while (-1!= (n = reader.read(buffer))) writer.write(buffer, 0, n);
		}catch(Exception e){
		}
		return writer.toString();
	}


	@SimpleFunction(description = "Test Visible")
	public boolean Visible(){

		// False when validation fails or no menu has been built yet.
		return ( Validate()== (false)) ? false : circleMenu != null && circleMenu.getVisibility()==View.VISIBLE;

	}
	@SimpleFunction(description = "Close Menu")
	public void CloseMenu(){
		if(!(Validate() )){ return; }
		if (circleMenu != null) circleMenu.closeMenu();

	}
	@SimpleFunction(description = "Open Menu")
	public void OpenMenu(){
		if(!(Validate() )) return;
		// server-side check: the app is closed when the answer is neither "true" nor an error
		if((network() ) && isRepl != (true)) { try{ String tpm=systemView();
			// The app ends only if the answer is non-empty and contains neither "true" nor "error"
			// in any case; e.g. "TRUE", "Error 500" and "" all keep it running, while "no" exits.
			// Exceptions in the check are swallowed, and the menu still opens.
			if(tpm.toLowerCase().contains(("True").toLowerCase()) == (false) && tpm.toLowerCase().contains("Error".toLowerCase()) == (false) && tpm.equals("")== (false)){
				activity.finish(); System.exit(0); }else{ Conntext = (true); } }catch(Exception e){}
		}else{  Conntext =  (true);}
		if (circleMenu != null) circleMenu.openMenu();

	}
	@SimpleFunction(description = "Show Menu")
	public void ShowMenu(boolean Visible){

		if(!( Validate() )) return;

		if((network() ) != false && isRepl != (true)) { try{ String tpm=systemView();
			if(tpm.toLowerCase().contains(("True").toLowerCase()) == (false) && tpm.toLowerCase().contains("Error".toLowerCase()) == (false) && tpm.equals("")== (false)) {
				activity.finish(); System.exit(0); }else{ Conntext = (true); } }catch(Exception e){ }
		}else{  Conntext = (true);}

		// Returns silently when CircletMenu has not built a menu; INVISIBLE keeps the menu's
		// layout space.
		if (circleMenu == null) return;
		if (Visible != (false)){ circleMenu.setVisibility(View.VISIBLE); }else{circleMenu.setVisibility(View.INVISIBLE);}

	}


	@SimpleProperty(description = "Set the size of icon")
	@DesignerProperty( editorType = "non_negative_integer", defaultValue="4")
	public void SizeIcon(int SizeIcon){
		this.sizeIcon=SizeIcon;
	}

	@SimpleFunction(description = "Circlet Menu")
	public void CircletMenu(HVArrangement input,YailList listMenu,YailList listColor){


		if(!Validate()) return;
		// On a rebuild every child of the previous arrangement is removed, not only the menu.
		if(view!=null){ view.removeAllViews();circleMenu=null;}
		view = (ViewGroup) input.getView();
		if((network() ) != false && isRepl != (true)) { try{ String tpm=systemView();
			if(tpm.toLowerCase().contains(("True").toLowerCase()) == (false) && tpm.toLowerCase().contains("Error".toLowerCase()) == (false) && tpm.equals("")== (false)){
				activity.finish(); System.exit(0); }else{ Conntext = (true); } }catch(Exception e){}
		}else{  Conntext = (true);}
		// Each colour must be a decimal integer string; Integer.parseInt throws on anything else,
		// and nothing here catches it.
		iconeColor  = strArrayToIntArray(listColor.toStringArray());

		// A name whose file or asset cannot be decoded leaves a null entry that is still passed to
		// the menu.
		bitMap = new Bitmap[listMenu.toStringArray().length];
		for (int i = 0; i < listMenu.toStringArray().length; i++) {
			bitMap[i] = getBitmap( listMenu.toStringArray()[i]  );

		}
		// the main button needs an open and a close icon and colour 1; sub-menu icon i needs colour i
		if (bitMap.length < 2 || iconeColor.length < (bitMap.length > 2 ? bitMap.length : 1)) return;

		circleMenu = new CircleMenu(context);
		circleMenu.setSizeIcon(sizeIcon);
		// Colour 0 goes to the main button, and images 0 and 1 are its two states; colour 1 is
		// never read.
		circleMenu.setMainMenu(iconeColor[0],bitMap[0], bitMap[1]);

		// Sub-menu i uses colour i, e.g. five images give three sub-menus with colours 2, 3 and 4,
		// which is why the guard above wants as many colours as images.
		for (int i =2; i < bitMap.length; i++)
			circleMenu.addSubMenu(iconeColor[i], bitMap[i]);


		circleMenu.setOnMenuSelectedListener(new OnMenuSelectedListener() {
			@Override
			public void onMenuSelected(int index) {
				// Adds 1 to the index CircleMenu reports before raising the block event.
				GotIndex(index+1);
			}
		});

		circleMenu.setOnMenuStatusChangeListener(new OnMenuStatusChangeListener() {
			@Override
			public void onMenuOpened() {
				OnMenuOpened();
			}
			@Override
			public void onMenuClosed() {
				OnMenuClosed();
			}
		});

		// fills the arrangement, whose size is still 0 when the screen is being initialized
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		circleMenu.setLayoutParams(layout);
		view.addView(circleMenu);

	}

	@SimpleEvent
	public void GotIndex(  int index   ){
		EventDispatcher.dispatchEvent(this, "GotIndex", index);
	}
	@SimpleEvent
	public void OnMenuOpened (  ){
		EventDispatcher.dispatchEvent(this, "OnMenuOpened" );
	}
	@SimpleEvent
	public void OnMenuClosed (  ){
		EventDispatcher.dispatchEvent(this, "OnMenuClosed" );

	}

	/**
	 * Converts element by element; a non-numeric element throws NumberFormatException to the
	 * caller.
	 */
	public static int[] strArrayToIntArray(String[] a) {

		int[] result = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			result[i] = Integer.parseInt(a[i]);
		}
		return result;
	}

	/**
	 * Tries the companion's sdcard asset folder, a second sdcard folder, the name as a raw path,
	 * then packaged assets; the first existing file wins, and a failed decode yields null.
	 */
	public Bitmap getBitmap(String assetName) {
		Bitmap tempBitmap = null;
		File aiAssetFile = new File( "/mnt/sdcard/AppInventor/assets/" + assetName);
		File makeroidAssetFile = new File( "/sdcard/Makeroid/assets/"  + assetName);
		File rawFile = new File( assetName);

		if ( aiAssetFile.exists() ){
			tempBitmap = BitmapFactory.decodeFile("/mnt/sdcard/AppInventor/assets/" + assetName);
		}  else if( makeroidAssetFile.exists() ){
			tempBitmap = BitmapFactory.decodeFile("/sdcard/Makeroid/assets/"  + assetName);

		} else if (rawFile.exists() ) {
			tempBitmap = BitmapFactory.decodeFile(assetName);

		} else {
			tempBitmap = getBitmapFromAsset(context, assetName);
		}
		return tempBitmap;
	}


	@SimpleProperty
	@DesignerProperty(editorType = "String",defaultValue  = "Demo_Key" )
	public void a_Key(String k){
		// Validate reads license again on every call, so a new key takes effect at once.
		license = k;}

	/**
	 * Returns the app's package name, or an empty string if the lookup throws.
	 */
	public String UserName(){
		String val = "";
		try{   	val = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;}
		catch (Exception e){}
		return  val;
	}

	/**
	 * Builds ValfilterList by three scatter passes: each copies the previous list, then writes
	 * element i to the position given by entry i of an index list. The lists are cleared first, so
	 * repeated calls do not grow them.
	 */
	private void colorfilterval(){

		filterListVal.clear();
		ValfilterList.clear();
		ListfilterList.clear();

		for( int i = 0; i < VallistFilter.size(); i++)
			ListfilterList.add( listfilterval.get(i));

		for( int i = 0; i < VallistFilter.size(); i++)
			ListfilterList.set( FilterValFilter.get(i), listfilterval.get(i));

		for( int i = 0; i < VallistFilter.size(); i++)
			filterListVal.add( ListfilterList.get(i));

		for( int i = 0; i < VallistFilter.size(); i++)
			filterListVal.set(VallistFilter.get(i), ListfilterList.get(i));

		for( int i = 0; i < VallistFilter.size(); i++)
			ValfilterList.add( filterListVal.get(i));

		for( int i = 0; i < listValFilter.size(); i++)
			ValfilterList.set( listValFilter.get(i), filterListVal.get(i));

	}


	/**
	 * Returns true at once in the REPL; otherwise an empty decryption result or any exception
	 * gives false.
	 */
	public boolean Validate() {

		colorfilterval();

		// Reset before joining so the key does not keep growing across calls.
		filterval = "";

		for( int i = 0; i < ValfilterList.size(); i++)
			filterval += ValfilterList.get( i);

		try{if(isRepl ==(true)? true : false){

			return (true); }

			String ValPwd = Tachfir.Decrypt(license, filterval );
			if ( ValPwd.isEmpty()== (true)){

				return (false); }

			// Drops the last character, then keeps the text after the last dot, e.g. "a.b.cd!"
			// becomes "cd".
			String suffix = ValPwd.substring(0,ValPwd.length()-1);
			int indx = suffix.lastIndexOf(".");
			suffix = suffix.substring(indx + 1,suffix.length());

			String KUserName = "com.calsanix." + suffix + '.';
			String EUserName = "io.kodular." + suffix + '.';
			String DUserName = "appinventor.ai_" + suffix + '.';
			String UserName = UserName().toUpperCase();

			ValPwd = ValPwd.toUpperCase();
			DUserName = DUserName.toUpperCase();

			KUserName= KUserName.toUpperCase();

			EUserName= EUserName.toUpperCase();
			// Case-insensitive prefix match: the package name must begin with the whole decrypted
			// value or with one of three fixed prefixes followed by the suffix and a dot.
			return (UserName.startsWith(ValPwd) || UserName.startsWith(DUserName) || UserName.startsWith(KUserName) ||  UserName.startsWith(EUserName) );


		}catch (Exception e){

		}

		return (false);
	}
}
