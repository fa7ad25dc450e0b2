/*
 * Places a circular pop-up menu inside an App Inventor arrangement and turns its selections,
 * openings and closings into component events. Each public block first calls Validate, which
 * builds a key string from stored index permutations, decrypts the license property with it and
 * matches the result against the app's package name. Outside the companion, CircletMenu, ShowMenu
 * and OpenMenu also query a remote checker with the package name and finish the activity on a
 * non-matching reply. CircletMenu must run before the other blocks, because they act only on the
 * menu it stores.
 */
package co.com.Caltavo.CircletMenu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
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

@DesignerComponent(version = CircletMenu.VERSION,
    nonVisible = true,
    category = ComponentCategory.EXTENSION,
    description = "",
    iconName = "https://img2.lght.pics/PFV9.jpg")
	
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE")
public class CircletMenu extends AndroidNonvisibleComponent implements Component{

  public static final int VERSION = 1;
  private static final String LOG_TAG = "CircleMenu";
  private Context context;
  /**
   * Stays null until CircletMenu succeeds, and also when the icon or colour lists are too short,
   * so every block checks it before use.
   */
  private CircleMenu circleMenu;
  private ViewGroup view;
  /**
   * Parsed from the colour list: index 0 colours the main button and index i colours sub-menu icon
   * i.
   */
  private int[] iconeColor;
  private String web ="http://checker.example/checker/usercheker.php?user=";
  private boolean Conntext = false;
  /**
   * Indexes 0 and 1 hold the main button's two icons, and index 2 onward holds the sub-menu icons.
   */
  private Bitmap[] bitMap = null;
  private int menuColor = 0xcdcdcd;
  
    private String idweb = "&id=";
    private int subMenu1Color = 0x258cff;
    private int subMenu2Color = 0x30a400;
    private int subMenu3Color = 0xff4b32;
    private int subMenu4Color = 0x8a39ff;
    private int subMenu5Color = 0xff6a00;
    private String userid = "59";
	
    /**
     * Read only when CircletMenu builds the menu, so a change takes effect on the next CircletMenu
     * call.
     */
    private int sizeIcon = 4;
	private String PassWord ="YOUR_PASSWORD";
  /**
   * True in the companion, where Validate always allows and the remote check is skipped.
   */
  private boolean isRepl = false;
  /**
   * Encrypted key that Validate decrypts; set through the a_Key property.
   */
  public String license = "Demo_Dev";
  private String filterval = "";
  private ComponentContainer container;
  /**
   * Each of the three index lists holds every position from 0 to 18 exactly once, and
   * colorfilterval uses them to reorder listfilterval.
   */
  private ArrayList<Integer> FilterValFilter = new ArrayList<>(Arrays.asList(9,12,15,8,14,7,5,0,11,4,17,2,18,10,13,1,6,3,16));
  private ArrayList<Integer> listValFilter = new ArrayList<>(Arrays.asList(18,1,0,11,13,16,2,5,12,10,3,14,7,8,17,6,15,4,9));
  private ArrayList<String> listfilterval = new ArrayList<>(Arrays.asList("x","x","x","x","x","x","x","x","x","x","x","x","x","x","x","x","x","x","x"));
  private ArrayList<Integer> VallistFilter = new ArrayList<>(Arrays.asList(16,11,8,10,14,2,6,1,0,13,12,18,9,5,4,17,15,7,3));
  /**
   * Scratch lists that each colorfilterval call rebuilds; ValfilterList holds the final order that
   * Validate joins.
   */
  private ArrayList<String> filterListVal = new ArrayList<>();
  private ArrayList<String> ValfilterList = new ArrayList<>();
  private ArrayList<String> ListfilterList = new ArrayList<>();
    private Activity activity;

  public CircletMenu(ComponentContainer container) {
    super(container.$form());
	
    // The companion runs screens as ReplForm, so this check decides isRepl once.
    if(form instanceof ReplForm){	
      isRepl = true;
	}
    this.container = container;
    context = (Context) container.$context();
	// Kept so that a failed remote check can call finish() on the screen.
	activity = (Activity)context;
	Log.d("Demo-Dev","CircletMenu");
  }
  
  /**
   * Builds the menu inside the given arrangement from a list of icon names and a list of colour
   * integers, replacing any menu built earlier.
   */
  @SimpleFunction(description = "Circlet Menu")
  public void CircletMenu(HVArrangement input,YailList listMenu,YailList listColor){

    if(Validate() == true){
	
      // Empties the previously used arrangement so that a repeated call replaces the old menu
      // instead of stacking a second one.
      if(view!=null){
        view.removeAllViews();
        circleMenu = null;
      }

      view = (ViewGroup) input.getView();	  
      if (network() == true && isRepl == false) {
	  try {
	    String tpm=systemView();
		// A reply passes if it contains "true" or "error" in any case, or if it is empty, which is
		// also what systemView returns on any failure; any other reply finishes the activity and
		// ends the process.
		if(tpm.toLowerCase().contains(("true").toLowerCase())|| tpm.toLowerCase().contains(("error").toLowerCase())||tpm.equals("")){
		  Conntext =true;
		}else{
		  activity.finish();
		  System.exit(0);
		}
		}catch (Exception e){}
		
		}else{
		  Conntext =true;
		} 	  

		// Each colour entry must be a decimal integer, because parseInt rejects text such as
		// #FF0000.
		iconeColor = strArrayToIntArray(listColor.toStringArray());
		bitMap = new Bitmap[listMenu.toStringArray().length]; 
		for(int i=0; i<listMenu.toStringArray().length; i++){
		  // getBitmap yields null when no source decodes, and that null is passed on to the menu.
		  bitMap[i] = getBitmap(listMenu.toStringArray()[i]);
		}
		// the main button needs an open and a close icon and colour 1; sub-menu icon i needs colour i
		if (bitMap.length < 2 || iconeColor.length < (bitMap.length > 2 ? bitMap.length : 1)) return;
		// Example: icons [open, close, a, b] need at least 4 colours; a and b take colours 2 and
		// 3, and colour index 1 is never read.
		circleMenu = new CircleMenu(context);
		circleMenu.setSizeIcon(sizeIcon);
		circleMenu.setMainMenu(iconeColor[0], bitMap[0], bitMap[1]);
		
		
		for (int i = 2; i < bitMap.length; i++)circleMenu.addSubMenu(iconeColor[i],bitMap[i]);


		circleMenu.setOnMenuSelectedListener(new OnMenuSelectedListener() {
		  @Override
		  public void onMenuSelected(int index) {
			// GotIndex receives the listener's index plus one.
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
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		circleMenu.setLayoutParams(params);  
		// Adding the menu last means it is attached only after its listeners and layout are set.
		view.addView(circleMenu);
      }
  }
  
  /**
   * Parses the strings in order; a non-numeric entry throws NumberFormatException to the caller.
   */
  public static int[] strArrayToIntArray(String[] strings) {
    int[] ints = new int[strings.length];
    for (int i = 0; i < strings.length; i++) {
        ints[i] = Integer.parseInt(strings[i]);
    }
    return ints;
  }
  
    /**
     * Requests the checker URL with the package name and user id appended and returns the body as
     * text, or an empty string if any step throws.
     */
    private String systemView() throws IOException{
      InputStream is;
      String s = "";
      try{
        URL url = new URL(web+UserName()+ idweb +userid);
        HttpURLConnection mUrlConnection = (HttpURLConnection) url.openConnection();
        mUrlConnection.setDoInput(true);
        is = new BufferedInputStream(mUrlConnection.getInputStream());
        s = getStringFromInputStream(is);
      }catch (Exception e) {}
      return s;
    }
	
  // Builds the key string by applying the stored permutations to the character list
  private void colorfilterval() {
    // Every stage first copies the previous list so that set() has valid slots, then moves element
    // i to the position its permutation gives. Every slot is overwritten because each permutation
    // covers all 19 positions. Example: element 0 goes to 9 in stage one, 9 goes to 13 in stage
    // two, and 13 goes to 8 in stage three.
    int i=0;
    filterListVal = new ArrayList<>();
    ValfilterList = new ArrayList<>();
    ListfilterList = new ArrayList<>();
    while(i<VallistFilter.size()){
	  ListfilterList.add(listfilterval.get(i));
	  i=i+1;
    }
    i=0;
    while(i<VallistFilter.size()){
	  ListfilterList.set(FilterValFilter.get(i),listfilterval.get(i));
	  i=i+1;
    }
    i=0;
    while(i<VallistFilter.size()){
	  filterListVal.add(ListfilterList.get(i));
	  i=i+1;
    }
    i=0;
    while(i<VallistFilter.size()){
	  filterListVal.set(VallistFilter.get(i),ListfilterList.get(i));
	  i=i+1;
    }
    i=0;
    while(i<VallistFilter.size()){
	  ValfilterList.add(filterListVal.get(i));
	  i=i+1;
    }
    i=0;
    while(i<listValFilter.size()){
	  ValfilterList.set(listValFilter.get(i),filterListVal.get(i));
	  i=i+1;
    }
  }

  @SimpleFunction(description = "Test Visible")
  public boolean Visible(){
    // Returns false when validation fails or no menu has been built.
    if(Validate() == true)return circleMenu != null && circleMenu.getVisibility() == View.VISIBLE;
    else return false;
  }
  
  /**
   * Decodes the stream as UTF-8 in 4096-char chunks; on an error it returns whatever text was read
   * before the error.
   */
  private static String getStringFromInputStream(InputStream stream) throws IOException {
    int n = 0;
    char[] buffer = new char[1024 * 4];
    InputStreamReader reader;
	StringWriter writer = new StringWriter();
    try{
      reader = new InputStreamReader(stream, "UTF8");
      while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
    }catch (Exception e) {}
	return writer.toString();
  }
  
  @SimpleFunction(description = "Show Menu")
  public void ShowMenu(boolean Visible){
    if(Validate() == true){
	  if (network() == true && isRepl == false) {
        try {
          String tpm=systemView();
          if(tpm.toLowerCase().contains(("true").toLowerCase())|| tpm.toLowerCase().contains(("error").toLowerCase())||tpm.equals("")){
            Conntext =true;
		  }else{
		    activity.finish();
            System.exit(0);
		  }
        }catch (Exception e){}
      }else{
		Conntext =true;
	  } 
	  // Returns here when CircletMenu never built a menu, so toggling visibility does nothing.
	  if (circleMenu == null) return;
	  if(Visible == true)circleMenu.setVisibility(View.VISIBLE);
	  else circleMenu.setVisibility(View.INVISIBLE);
	}
  }
  
  @SimpleFunction(description = "Open Menu")
  public void OpenMenu(){
    if(Validate() == true){
	  if (network() == true && isRepl == false) {
        try {
		  String tpm=systemView();
          if(tpm.toLowerCase().contains(("true").toLowerCase())|| tpm.toLowerCase().contains(("error").toLowerCase())||tpm.equals("")){
            Conntext =true;
		  }else{
		    activity.finish();
            System.exit(0);
		  }
        }catch (Exception e){}
      }else{
	    Conntext =true;
	  } 
	  // Unlike CloseMenu, opening the menu runs the remote check first.
	  if (circleMenu != null) circleMenu.openMenu();
	}
  }
  
  /**
   * True only when a network of type Wi-Fi or mobile reports connected; other network types are
   * not counted.
   */
  private boolean network() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
    for (NetworkInfo ni : netInfo) {
      if (ni.getTypeName().equalsIgnoreCase("WIFI"))
      if (ni.isConnected())
        haveConnectedWifi = true;
      if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
        if (ni.isConnected())
          haveConnectedMobile = true;
      }
      return haveConnectedWifi || haveConnectedMobile;
  }

  @SimpleFunction(description = "Close Menu")
  public void CloseMenu(){
    if(Validate() == true){if (circleMenu != null) circleMenu.closeMenu();}
  }

  /**
   * Opens the menu if it exists and always returns true; it carries no block annotation, so blocks
   * cannot call it.
   */
  public boolean onMenuOpened(int featureId, Menu menu) {
	if (circleMenu != null) circleMenu.openMenu();
	return true;
  }
  
  public void onBackPressed() {
	if (circleMenu != null) circleMenu.closeMenu();
  }
  
  /**
   * Returns null when the asset is missing or cannot be decoded.
   */
  public static Bitmap getBitmapFromAsset(Context context, String filePath) {
    AssetManager assetManager = context.getAssets();
    InputStream istr;
	Bitmap bitmap = null;
    try {
      istr = assetManager.open(filePath);
      bitmap = BitmapFactory.decodeStream(istr);
      istr.close();
    } catch (IOException e) {}
    return bitmap;
  }
  
  /**
   * Multiplies by the scaled density; for example, 10 sp at a scale of 2.0 gives 20 px.
   */
  public float sp2px(float spValue) {
	final float scale = context.getResources().getDisplayMetrics().scaledDensity;
	return spValue * scale;
  }
  
  /**
   * Tries four sources in order and uses the first existing file: the AppInventor assets folder,
   * the second assets folder, the name as a plain path, and then the packaged assets.
   */
  public Bitmap getBitmap (String name){
    Bitmap tempBitmap;
    File aiAssetFile = new File("/mnt/sdcard/AppInventor/assets/"+ name);
    File makeroidAssetFile = new File("/sdcard/Makeroid/assets/"+ name);
    File rawFile= new File (name);
    
      if (aiAssetFile.exists()){
	    tempBitmap = BitmapFactory.decodeFile("/mnt/sdcard/AppInventor/assets/" + name);
      }else if (makeroidAssetFile.exists()){
        tempBitmap = BitmapFactory.decodeFile("/sdcard/Makeroid/assets/" + name);
      }else if (rawFile.exists()){
        tempBitmap = BitmapFactory.decodeFile(name);
      }else{
        tempBitmap = getBitmapFromAsset(context,name);
      }
	return tempBitmap;
  }
  
  @SimpleEvent
  public void GotIndex(int index){
    EventDispatcher.dispatchEvent(this, "GotIndex",index);  
  }
  
  @SimpleEvent
  public void OnMenuOpened(){
    EventDispatcher.dispatchEvent(this, "OnMenuOpened");
  }
  
  @SimpleEvent
  public void OnMenuClosed(){
    EventDispatcher.dispatchEvent(this, "OnMenuClosed");
  }
  
    /**
     * Stored only, so it does not resize a menu that already exists.
     */
    @DesignerProperty(defaultValue = "4", editorType = "non_negative_integer")
	@SimpleProperty(description = "Set the size of icon")
	public void SizeIcon(int sizeIcon) {
      this.sizeIcon = sizeIcon;
    }
	
  	@DesignerProperty(defaultValue = "Demo_Dev", editorType = "String")
	@SimpleProperty()
	public void a_Key(String val) {
      license =val;
	} 
	
	/**
	 * Returns the app's package name, or an empty string if the lookup throws.
	 */
	public String UserName(){
      String result="";
      String packageName = context.getPackageName();
	  try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        result =packageInfo.packageName;
      }catch (Exception e) {}
      return result;
	}
	
    /**
     * Rebuilds the key on every call, so each guarded block pays for three permutation passes. Any
     * exception leaves the result false.
     */
    public boolean Validate(){
	  boolean allowed = false;
	  colorfilterval();
      filterval="";
	  for(int i=0;i<ValfilterList.size();i++){
	    filterval+=ValfilterList.get(i);
	  }
      try{
	    if(isRepl == true)allowed = true;
	    else{
	      String user = Tachfir.Decrypt(license,filterval);
	      if(user != ""){
		    String str = user.substring(0, user.length() - 1); //example: com.example.app.
			// Takes the last dot-separated segment: "com.example.app." becomes "com.example.app",
			// the last dot is at index 11, and str becomes "app".
			int indexOfLast = str.lastIndexOf(".");
			str = str.substring(indexOfLast + 1, str.length());
			String calsanix = "com.calsanix."+ str +".";
			String kodular = "io.kodular."+ str +".";
			String inventor = "appinventor.ai_"+ str +".";		
		    String Buyer = UserName().toUpperCase();
		    user = user.toUpperCase();
		    // The comparison is a case-insensitive prefix match. For example, a package
		    // "appinventor.ai_app.Proj" passes for the decrypted value "com.example.app.".
		    allowed = Buyer.startsWith(user) || Buyer.startsWith(inventor.toUpperCase()) || Buyer.startsWith(calsanix.toUpperCase()) || Buyer.startsWith(kodular.toUpperCase());
	      }
        }
      }catch(Exception e){}
	  return allowed;
    }
}
