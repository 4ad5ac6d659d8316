/*
 * Hands a media scan request from the native side to Android. scanFiles turns a JSON object that
 * maps file paths to MIME types into two parallel arrays. It passes them to
 * MediaScannerConnection, using the current activity as the context.
 */
package com.drarovex.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.AbstractObjCProxy;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaScanner extends AbstractObjCProxy {

  private static String TAG = "MediaScanner";
  
  public MediaScanner( long objcDelegate )
  {
    super(objcDelegate);
  }
  
  @Override
  public native String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone);
  
  // Keys are file paths, values are MIME types; an empty value means no MIME type.
  public void scanFiles(JSONObject filePathNameAndType) throws JSONException {
    // The first pass only counts the keys, so both arrays can be sized exactly before they are
    // filled.
    int count = 0;
    Iterator<String>iter = filePathNameAndType.keys();
    while (iter.hasNext()) { 
      iter.next();
      count++;
    }
    
    String[]paths = new String[count];
    String[]mimeTypes = new String[count];
    
    iter = filePathNameAndType.keys();
    int ix = 0;
    while (iter.hasNext()) { 
      String key = iter.next();
      paths[ix] = key;
      mimeTypes[ix] = filePathNameAndType.getString(key);
      Log.v(TAG, "scanFile: filename[" + ix + "]=" + paths[ix] + " mimeType " + mimeTypes[ix]);      
      // An empty MIME string is stored as null in the array given to the scanner, and paths[ix]
      // and mimeTypes[ix] stay paired by index.
      if ("".equals(mimeTypes[ix])) {
        mimeTypes[ix] = null;
      }
      ix++;
    }
    Context context = VerdeActivity.getActivity();
    // The completion callback is null, so scan results are not reported back.
    MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
  }
}
