/*
 * Holds the app's process-wide static state and the setup that fills it. init(context) must run
 * first: it stores the context, loads fonts and preferences, parses the settings, non-cacheable
 * request, environment and country XML resources, derives the image and voice service URLs from
 * the selected environment's domain, records device parameters, and creates the cache, HTTP and
 * request handler singletons. processRequest, getSessionID and getRequestCounter rely on those
 * objects, and KeepAliveAsyncTask and ServiceInvocationOperation reach the server through
 * processRequest. The class also keeps shared UI references and flags, a search-panel toggle, dp
 * conversion and circular avatar cropping.
 */
package com.norlefen.feelit.environment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.GPSPosition;
import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheAudioPlayer;
import com.norlefen.feelit.environment.cache.CacheManager;
import com.norlefen.feelit.environment.cache.SQLAdapter;
import com.norlefen.feelit.environment.communication.RequestHandler;
import com.norlefen.feelit.environment.communication.connection.HttpClientManager;
import com.norlefen.feelit.environment.communication.utils.AppPreferences;
import com.norlefen.feelit.environment.exceptions.CommunicationException;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.feed.collection.FacebookFriendsSynchCallback;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.fragments.makefeel.CameraChangeListener;
import com.norlefen.feelit.fragments.profile.FacebookSyncCallback;
import com.norlefen.feelit.fragments.search.SearchUserFragment;
import com.norlefen.feelit.fragments.uicomponents.FadeRotateImageView;
import com.norlefen.feelit.fragments.uicomponents.FeelitAutocompleteTextView;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.googleplaces.GooglePlacesApiObject;
import com.norlefen.feelit.utils.googleplaces.GooglePlacesGeocodingCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class Enviroment {
    private static final String TAG = "Enviroment";
    // scheme, host and port of the chosen environment's domain, set by init
    private static String serviceBaseUrl;
    public static String serviceImageServiceUrl;
    public static String serviceVoiceServiceUrl;
    public static String pushSenderId = "YOUR_PUSH_SENDER_ID";
    public static String pushToken = null;

    public static View.OnClickListener searchbarClickListener;
    public static  AppPreferences prefs;
    /**
     * Parameters of the selected environment; parseXMLs replaces this map with the matching entry,
     * and init reads its domain key.
     */
    public static HashMap<String, String> connetionParameters = new HashMap<String, String>();
    /**
     * Filled from the settings resource, device parameters, clientID and versionNumber; a later
     * put with the same key overwrites the earlier value.
     */
    public static HashMap<String, String> settings = new HashMap<String, String>();
    public static ArrayList<String> httpServices = new ArrayList<String>();
    public static int screenWitdh;
    /**
     * One map per enviroment element of the environments resource, rebuilt on each parseXMLs call.
     */
    public static ArrayList<HashMap<String, String>> enviromentsList;
    public static HttpClientManager httpClientManager;
    private static CacheManager cacheManager;
    public static Context ctx = null;
    private static FeelitActivity activity=null;
    /**
     * Grows by one on every getRequestCounter call and is never reset, so the suffix keeps
     * increasing within one process.
     */
    private static int requestCounter = 0;
    public static RequestHandler requestHandler = null;
    public static ArrayList<String> nonCacheableRequests = new ArrayList<>();
    public static Typeface tf_medium;
    public static Typeface tf_regular;
    public static Bitmap avatar;
    public static boolean avatarChanged = false;
    public static Hashtable<Integer, String> country = new Hashtable<>();
    /**
     * Copy of country made when the class loads, while country is still empty; parseXMLs then
     * fills this map directly, and later changes to country do not reach it.
     */
    public static HashMap<Integer, String> countries = new HashMap<>(country);

    public static boolean firstStart=true;
    public static int screenHeight;
    public static boolean isKeepALiveInProgress;

    //GPS
    private static boolean isGpsPositionAvailabled;
    private static boolean isGPSEnabled;
    private static GPSPosition gpsPosition;

    public static BaseFeelitContentFragment firstPageFragment;
    public static CameraChangeListener cameraCahngeCallbackListener;
    public static CacheAudioPlayer currentAudioPlayer;
    public static GooglePlacesGeocodingCallback googleplacesgeocodinglistener;
    public static GooglePlacesApiObject selectedgoogleapiobject;
    public static FeelitAutocompleteTextView googleplacesautocomplete;

    //fb syncrow friends
    public static FacebookFriendsSynchCallback facebookFriendsSynchCallback;
    public static String flashlightStatus = "auto";
    public static int selectedCameraId = 0;

    public static boolean loginFromRegisterFragment = false;
    public static boolean isDebugMode = false;

    //************************NOTIFICATIONS****************************************//
    private static Notification notification;
    public static boolean notficationClicked;
    public static int notficationLastCount;

    //************************NOTIFICATIONS****************************************//
    public static FrameLayout notificationBackground;
    public static FeelitTextView notificationCounter;
    public static boolean notificationVisibled;
    public static FacebookSyncCallback facebookSynchCallback;
    public static FadeRotateImageView triangle;
    public static boolean searchbarisopen;

    public static ActionBarState selectedActionBarState;
    public static boolean needReloadOnNavigateBack;

    /**
     * Order matters: ctx must be set before fonts and XML resources are read, prefs must exist
     * before parseXMLs because environment selection reads the stored choice, and parseXMLs must
     * finish before the domain is read. Any failure is printed and rethrown as a new
     * CommunicationException, and the original exception is not passed to it.
     */
    public static void init(Context _ctx) throws CommunicationException {
        try {
            searchbarClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrCloseSearchUserFragment();
                }
            };

            ctx = _ctx;
            tf_medium = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.medium));
            tf_regular = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.regular));

            prefs = new AppPreferences(_ctx);
            parseXMLs();
            serviceBaseUrl = connetionParameters.get("domain").replaceFirst("^(\\w+://[^/]+).*$", "$1");
            serviceImageServiceUrl=serviceBaseUrl+"/backend/imageservice.aspx";
            serviceVoiceServiceUrl=serviceBaseUrl+"/backend/voiceservice.aspx";
            getDeviceParameters();
            cacheManager = CacheManager.getInstance(SQLAdapter.getInstance());
            httpClientManager = HttpClientManager.getInstance();

            // When the stored clientID equals the empty string, a random UUID is generated and
            // stored, so later starts reuse it; getSessionID later takes its first five
            // characters.
            String clientID = (String) prefs.getData("clientID");
            if (clientID.equals("")) {
                clientID = UUID.randomUUID().toString();
                prefs.storeData("clientID", clientID);
            }
            settings.put("clientID", clientID);

            // The versionName of the installed package; a failed lookup ends in the catch below.
            String versionNumber=String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
            settings.put("versionNumber",versionNumber);

            // Created last, so processRequest throws a NullPointerException until init has
            // completed.
            requestHandler = new RequestHandler();

        } catch (Exception e) {
            e.printStackTrace();
            throw new CommunicationException();
        }

    }

    /**
     * Acts only while a user is selected. If the search panel is flagged open it pops the
     * activity's back stack; otherwise it rotates the triangle, if present, overlays a new
     * SearchUserFragment and sets the flag. setActivity must have been called, since getActivity
     * supplies the activity.
     */
    public static void openOrCloseSearchUserFragment(){
        if (AuthManager.getInstance().getSelectedUser()!=null){
            if (Enviroment.searchbarisopen){
                getActivity().backOnStack();
            }else{
                if (Enviroment.triangle!=null){
                    Enviroment.triangle.setRotate180();
                }
                getActivity().addContentOver(new SearchUserFragment());
                Enviroment.searchbarisopen=true;
            }
        }
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    public static Context getContext() {
        return ctx;
    }

    public static void setActivity(FeelitActivity act){
        activity=act;
    }

    public static FeelitActivity getActivity() {
        return activity;
    }

    /**
     * Records OS version, device brand and model, a density and device-type label, a size class
     * and the screen size in pixels into settings. Exceptions are only printed, so settings may be
     * left partly filled.
     */
    private static void getDeviceParameters() {
        try {
            settings.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            settings.put("deviceBrand", String.valueOf(Build.MANUFACTURER));
            settings.put("deviceModel", String.valueOf(Build.MODEL));
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            // Buckets by densityDpi using Android's thresholds of 120, 160, 240 and 320 dpi; above
            // 320 no density or deviceType entry is written.
            if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
                settings.put("density", "low");
                settings.put("deviceType", "mobile");
            } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
                settings.put("density", "medium");
                settings.put("deviceType", "mobile");
            } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                settings.put("density", "high");
                settings.put("deviceType", "mobile");
            } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                settings.put("density", "extra large");
                settings.put("deviceType", "tablet");
            }

            // Height in dp is pixels divided by dpi/160: a 1920 px tall screen at 480 dpi gives
            // 1920 / 3 = 640 dp, which lands in large; above 960 dp no size key is written.
            final float density = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
            float heightDp = metrics.heightPixels / density;
            if (heightDp <= 426) {
                settings.put("size", "small");
            } else if (heightDp <= 470) {
                settings.put("size", "normal");
            } else if (heightDp <= 640) {
                settings.put("size", "large");
            } else if (heightDp <= 960) {
                settings.put("size", "extra large");
            }

            settings.put("width", String.valueOf(metrics.widthPixels));
            settings.put("height", String.valueOf(metrics.heightPixels));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the arguments on in a different order, caller name second, to the handler created by
     * init.
     */
    public static ServiceResponse processRequest(String modulName, ServiceRequest req, String _callerClass) throws MobileServiceException {
        return requestHandler.handleRequest(modulName, _callerClass, req);
    }

    /**
     * Prefers the HTTP session ID held by httpClientManager; without one it builds a local ID from
     * the current time formatted yyyy-MM-dd_HH:mm:ss, an underscore and the first five characters
     * of clientID, so the value changes every second until a session exists.
     */
    public static String getSessionID() {
        String s = "";
        if (httpClientManager == null) Log.e(TAG, "nulll");
        if (httpClientManager.getJSESSIONID() == null) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            s = dateFormat.format(c.getTime()) + "_" + (settings.get("clientID")).substring(0, 5);
        } else {
            s = httpClientManager.getJSESSIONID();
        }

        return s;
    }

    /**
     * Increments before use, so the first call returns the session ID followed by _1, the second
     * by _2.
     */
    public static String getRequestCounter() {
        requestCounter++;
        return getSessionID() + "_" + requestCounter;
    }

    /**
     * Reads four XML resources in order. The settings part must run before the environments part,
     * which falls back to the settings value enviroment. Each of the first three parts catches and
     * prints its own exceptions, so one failure leaves its collection partial and the next part
     * still runs; the countries part has no catch, so its errors reach init.
     */
    private static void parseXMLs() throws ConnectionException, Exception, IOException {
        try {
            if (ctx == null) Log.e(TAG, "ctx null");
            XmlPullParser xpp = ctx.getResources().getXml(R.xml.settings);
            if (xpp == null) {
                throw new Exception("Enviroment: Settings not found!");
            }
            String name = "";
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_DOCUMENT) {
                    // start of document, nothing to do
                } else if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    name = xpp.getName();
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {
                    String value = xpp.getText();

                    // Each text node is stored under the most recent start tag's name, so a
                    // repeated tag name keeps only its last value.
                    settings.put(name, value);
                }
                xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            XmlPullParser xpp = ctx.getResources().getXml(R.xml.noncacheablerequests);
            if (xpp == null) {
                throw new Exception("Enviroment: Settings not found!");
            }
            String name = "";
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_DOCUMENT) {
                    // start of document, nothing to do
                } else if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    name = xpp.getName();
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {
                    String value = xpp.getText();
                    // Every text node is added regardless of its tag, so the list holds all text
                    // values in document order.
                    nonCacheableRequests.add(value);
                }
                xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            XmlPullParser xpp = ctx.getResources().getXml(R.xml.enviroments);
            String name = "";
            boolean connetionParametersSet = false;
            enviromentsList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> envParameters = new HashMap<String, String>();
            if (xpp == null) {
                throw new Exception("Enviroment.xml not found!");
            }

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_DOCUMENT) {
                    // start of document, nothing to do
                } else if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    name = xpp.getName();
                    // Each environment block starts a fresh map at its name element, so name must
                    // come before the block's other fields; nextText consumes the name's text, so
                    // the TEXT branch does not store it twice.
                    if (name.equals("name")) {
                        envParameters = new HashMap<String, String>();
                        String value = xpp.nextText();
                        // a stored selection overrides the default environment from settings
                        if (!prefs.getData("selectedenviroment").equals("")){
                            if (value.equals(prefs.getData("selectedenviroment"))) {
                                connetionParametersSet = true;
                            }
                        }else {
                            if (value.equals(Enviroment.settings.get("enviroment"))) {
                                connetionParametersSet = true;
                            }
                        }
                        envParameters.put(name, value);
                    }
                } else if (xpp.getEventType() == XmlPullParser.TEXT) {
                    String value = xpp.getText();

                    // Other fields of the block are stored under their tag name.
                    envParameters.put(name, value);
                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    // Closing an enviroment element commits the map; if it was the chosen one it
                    // becomes connetionParameters. When no block matches, connetionParameters
                    // keeps its previous value and init then finds no domain key.
                    if (xpp.getName().equals("enviroment")) {
                        enviromentsList.add(envParameters);
                        if (connetionParametersSet) {
                            connetionParameters = envParameters;
                            connetionParametersSet = false;
                        }
                    }
                }
                xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String name="";
        Integer keyInteger = 0;
        XmlPullParser xpp = ctx.getResources().getXml(R.xml.countries);
        if(xpp!=null){
        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xpp.getEventType() == XmlPullParser.START_DOCUMENT) {
                // start of document, nothing to do
            } else if (xpp.getEventType() == XmlPullParser.START_TAG) {
                // Only key and string tags change the tracked name, so the file is read as
                // alternating key and string pairs.
                if(xpp.getName().equals("key"))
                    name=xpp.getName();
                else if(xpp.getName().equals("string"))
                    name =xpp.getName();
            }else if(xpp.getEventType() == XmlPullParser.TEXT){
                if (name.equals("key")){
                    // A non-numeric key throws NumberFormatException, which is not caught here and
                    // reaches init.
                    keyInteger=Integer.parseInt(xpp.getText());
                }
                else if (name.equals("string")) {
                    String value = xpp.getText();
                    // Pairs the text with the last key read: a key of 7 followed by a string A
                    // stores A under 7.
                    countries.put(keyInteger,value);
                }

            }
            xpp.next();
        }
        }
    }

    /**
     * Multiplies by dpi/160 and truncates: 10 dp at 240 dpi gives 10 × 1.5 = 15 px, while 0.5 dp
     * at 240 dpi gives 0.75 and becomes 0.
     */
    public static int convertDpToPixel(float dp){
        Resources resources = Enviroment.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Turns a bitmap into a 320 by 320 circular image with transparent corners, or returns null
     * for null input. Input of another size is stretched to 320 by 320 without keeping its aspect
     * ratio.
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp) {
        Bitmap output = null;
        if (bmp!=null){

        Bitmap sbmp;

            int size = 320;
            if(bmp.getWidth() == size && bmp.getHeight() == size) {
                sbmp = bmp;
            } else {
                sbmp =  Bitmap.createScaledBitmap(bmp, size, size, false);
            }
            output = Bitmap.createBitmap(sbmp.getWidth(),
                    sbmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        // The circle is the mask: for a 320 px image it is centred at (160.7, 160.7) with radius
        // 160.1, and SRC_IN then draws the source only where the circle was painted.
        canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getHeight() / 2 + 0.7f,
                sbmp.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);
        }
        return output;
    }

    /**
     * Instance variant with the caller name second; a MobileServiceException is printed and null
     * is returned instead of rethrown.
     */
    public ServiceResponse processRequest(String module, String _callerClass, ServiceRequest _request) {
        ServiceResponse response = null;
        try {
            response = requestHandler.handleRequest(module, _callerClass, _request);
        } catch (MobileServiceException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static boolean isGpsPositionAvailabled() {
        return isGpsPositionAvailabled;
    }

    public static void setGpsPositionAvailabled(boolean isGpsPositionAvailabled) {
        Enviroment.isGpsPositionAvailabled = isGpsPositionAvailabled;
    }

    public static GPSPosition getGpsPosition() {
        return gpsPosition;
    }

    public static void setGpsPosition(GPSPosition gpsPosition) {
        Enviroment.gpsPosition = gpsPosition;
    }

    public static boolean isGPSEnabled() {
        return isGPSEnabled;
    }

    public static void setGPSEnabled(boolean isGPSEnabled) {
        Enviroment.isGPSEnabled = isGPSEnabled;
    }

    public static Notification getNotification() {
        Log.e("PUSH","getNotification");
        return notification;
    }

    public static void setNotification(Notification notification) {
        Enviroment.notification = notification;
        Log.e("PUSH","setNotification");
    }
}
