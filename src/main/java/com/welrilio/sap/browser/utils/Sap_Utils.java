/*
 * Static helpers for a browser screen: dp-to-pixel conversion, string joining, cache deletion,
 * email and download hand-off, network checks, resource lookup by name, a timestamp and domain
 * extraction. None of the helpers keep state; each works only from its arguments and the Context
 * it is given. Failures are mostly absorbed inside the helper and turned into a default return
 * value.
 */
package com.welrilio.sap.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import com.welrilio.sap.R;
import com.welrilio.sap.utils.Sap_Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Sap_Utils {

	public static int convertToDensityPixels(Context context, int dp) {
	    // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
	    // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * For glue "," and {"a","b","c"} the result is "a,b,c"; the glue is added only between items,
	 * and an empty array gives "".
	 */
	public static String arrayJoin(String glue, String[] strArray)
	{
	    String ret = "";
	    for(int i=0;i<strArray.length;i++){
	        ret += strArray[i];
	        if(i < strArray.length-1){
	            ret += glue;
	        }
	    }
	    return ret;
	}
	
	/**
	 * Any exception during deletion is swallowed, so the caller gets no sign of a partial clear.
	 */
	public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
               deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Files and subfolders are deleted depth first, because a directory can be deleted only once
     * it is empty. The walk stops at the first child that fails and returns false, leaving the
     * remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }
    
    public static Intent newEmailIntent(Context context, String address, String subject,
            String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }
    
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null when there is no Wi-Fi network info; the resulting
            // NullPointerException is caught below and read as not connected.
            NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING;
        } catch (NullPointerException e) {
            // no wifi
            return false;
        }
    }
    
    public static List<Sap_HistoryItem> getOldBookmarks(Context context) {
        List<Sap_HistoryItem> bookmarks = new ArrayList<Sap_HistoryItem>();
        File urlfile = new File(context.getFilesDir(), "bookurl");
        File titlefile = new File(context.getFilesDir(), "bookmarks");
        String url;
        String title;
        // Both files are read in step: line n of the url file pairs with line n of the title file.
        // Reading stops when either file runs out. A missing file or any read error returns
        // whatever pairs were collected so far, which is an empty list if a file cannot be opened.
        try (BufferedReader urlreader = new BufferedReader(new FileReader(urlfile));
             BufferedReader titlereader = new BufferedReader(new FileReader(titlefile))) {
            while ((url = urlreader.readLine()) != null) {
                title = titlereader.readLine();
                if (title == null) {
                    break;
                }
                bookmarks.add(new Sap_HistoryItem(url, title, R.drawable.res_sap_ic_bookmark));
            }
        } catch (IOException e) {
        }
        return bookmarks;
    }
    
    public static void downloadFile(Activity activity, String url, String userAgent,
    		String contentDisposition, boolean privateBrowsing) {
        // The filename local is unused. The handler receives null as its mimetype.
        String filename = URLUtil.guessFileName(url, null, null);
        Sap_DownloadHandler.onDownloadStart(activity, url, userAgent, contentDisposition,
                null, privateBrowsing);
    }
    
    /**
     * resourceType is passed as getIdentifier's defType argument, e.g. "drawable" or "color". The
     * name lookup happens in this app's package. An unknown name returns 0.
     */
    public static int changeStringToResource(Context context,String resourceType,String resourceName){
    	
    	return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }
    
    /**
     * An unknown name gives identifier 0, which Resources rejects with a NotFoundException; this
     * method does not catch it.
     */
    public static int changeStringToColor(Context context,String resourceType,String resourceName){
    	
    	int identifier = changeStringToResource(context,resourceType,resourceName);
    	return context.getResources().getColor(identifier, context.getTheme());
    }
    
    public static Drawable changeStringToDrawable(Context context,String resourceType,String resourceName){
    	
    	Drawable drawable = null;
    	
    	// Any type other than "drawable" is read as a color and wrapped in a ColorDrawable.
    	if("drawable".equals(resourceType)){
    		int identifier = changeStringToResource(context,resourceType,resourceName);
    		drawable = context.getResources().getDrawable(identifier, context.getTheme());
    	} else {
    		int color = changeStringToColor(context,resourceType,resourceName);
    		drawable = changeColorToDrawable(color);
    	}
    	
    	
    	return drawable;
    }
    
    public static Drawable changeColorToDrawable(int color){
    	
    
        return new ColorDrawable(color);
    }
    
    public static boolean isEmpty(String str){
    	return str == null || str.isEmpty();
    }
    
    public static void showToast(Context context, String msg){
    	Sap_Toast.showToast(context, msg);
    }
    
    public static boolean isConnectedNetwork(Context context){
    	
    	boolean isConnectedNetwork = false;
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	
    	// When an active network exists, only its state counts; the per-type mobile and Wi-Fi
    	// checks run only when there is no active network.
    	if (activeNetwork != null) { 
    	    if(activeNetwork.isConnected() || activeNetwork.isConnectedOrConnecting()) {
    	    	isConnectedNetwork = true;
    	    }
    	}else {   
    	    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);     
    	    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);     
    	     
    	    if(mobile != null && (mobile.isConnected() || mobile.isConnectedOrConnecting())){
    	    	isConnectedNetwork = true;
    	    } else if(wifi != null && (wifi.isConnected() || wifi.isConnectedOrConnecting())){
    	    	isConnectedNetwork = true;
    	    }
    	}
    	return isConnectedNetwork;
    }
    
    public static String getCurrentTime(){
    	
		Date date = new Date(System.currentTimeMillis());
		// A new formatter is built on each call with the default locale and time zone; the output
		// looks like "2000.01.31 13:05:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    	return dateFormat.format(date);
    	
    }
    
    public static String getDomainName(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return url;
        }
        String domain = uri.getHost();
        if (domain == null) {
            return url;
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }
}
