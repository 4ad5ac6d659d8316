package com.drarovex.objcproxy;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjCProxyHelper {
  private static String TAG = "ObjCProxyHelper";

  public static String invokeMethod (final ObjCProxy callee, String methodName, String parameters) {
    Log.v(TAG, " called from JavaProxy with methodName " + methodName);
    String response = null;
    try {
      // getDeclaredMethod only finds methods declared on the callee's own class with a single
      // JSONObject parameter; inherited methods are not found. The method must also be accessible.
      Method method = callee.getClass().getDeclaredMethod(methodName, JSONObject.class);
      JSONObject params = null;
      // A null parameters string reaches the target method as a null JSONObject.
      if (parameters != null) {
        params = new JSONObject(parameters);
      }
      Object o = method.invoke(callee, params);
      // A null return value stays null; anything else is sent back via toString().
      response = o != null ? o.toString() : null;
    } catch (Exception e) {
      Log.e(TAG, "Failed method invokation due to: ", e);
      // Lookup, parse and invocation failures all reach the caller unchecked. This includes
      // exceptions thrown by the target, which arrive wrapped.
      throw new RuntimeException("Failed to invoke method " + methodName + " due to exception: ", e);
    }
    return response;
  }
  
  /* The selector is performed on a new background thread. */
  public static void performAsyncSelectorWithPayload(final AbstractObjCProxy callee, final String methodname, final CallbackPayload payload, final boolean performOnMain) {
    // Each call gets its own thread, so successive async selectors have no guaranteed order.
    Thread t = new Thread() {
      public void run() {
        callee.performSelector(callee.getObjcObject(), methodname, payload.toString(), performOnMain);
      }
    };
    t.start();
  }
  
  public static String performSelectorWithPayload(final ObjCProxy callee, final String methodname, final CallbackPayload payload) { 
    String result = null;
    // Always synchronous: waitUntilDone is true.
    if (payload != null)
      result = callee.performSelector(callee.getObjcObject(), methodname, payload.toString(), true);
    else
      result = callee.performSelector(callee.getObjcObject(), methodname, new CallbackPayload().toString(), true);
    return result;
  }
  
  public static JSONArray marshalToJSONArray( String response ){
    JSONArray marshaledResponse;
    // A null or unparsable response becomes an empty array, so this never throws.
    if( null==response ){
      marshaledResponse = new JSONArray();
    }else{
      try {
        marshaledResponse = new JSONArray( response );
      } catch (JSONException e) {
        /* Couldn't make a JSONArray. Return an empty one. */
        Log.e(TAG, "Expected: JSON Array String.  Actual: "+response);
        marshaledResponse = new JSONArray();
      }
    }
    
    return marshaledResponse;    
    
  }
  
  public static JSONObject marshalToJSONObject( String response ){
    JSONObject marshaledResponse;
    if( null==response ){
      marshaledResponse = new JSONObject();
    }else{
      try {
        marshaledResponse = new JSONObject( response );
      } catch (JSONException e) {
        /* Couldn't make a JSONObject. Return an empty one. */
        Log.e(TAG, "Expected: JSON Array String.  Actual: "+response);
        marshaledResponse = new JSONObject();
      }
    }
    
    return marshaledResponse;    
    
  }

  public static String marshalToString( String response ){
    /* 
     * Convert string response to a JSONArray, which will marshal Selector response data as marshaled.
     * Then, unpack it as a Java String.
     */
    JSONArray jsonResponse = marshalToJSONArray( response );
    String marshaledString;
    try {
      // Yields "" when element 0 is missing. For example, a null response yields "" and ["abc"]
      // yields "abc".
      marshaledString = jsonResponse.getString( 0 );
    } catch (JSONException e) {
      /* Couldn't make a String. Return "". */
      Log.e(TAG, "Expected: JSON Array with String at element 0.  Actual: "+response);
      marshaledString = "";
    }
    return marshaledString;
  }
  
  public static boolean marshalToBoolean( String response ){
    /* 
     * Convert string response to a JSONArray, which will marshal Selector response data as marshaled.
     * Then, unpack it as a Java Boolean.
     */
    boolean marshaledBoolean = false;
    JSONArray jsonResponse = marshalToJSONArray( response );
    try {
      // Falls back to reading an int, so [1] gives true and [0] gives false. Anything else gives
      // false.
      marshaledBoolean = jsonResponse.getBoolean( 0 );
    } catch (JSONException e1) {
      /* 
       * Allow for the possibility that the selector response returns 0 or 1 
       * from a BOOL
       */
      try {
        int result = jsonResponse.getInt( 0 );
        if (result!=0) {
          marshaledBoolean = true;
        }
      } catch (JSONException e2) {
        /* Couldn't make a Boolean. Return false. */
        Log.e(TAG, "Expected: JSON Array with boolean at element 0.  Actual: "+response);
      }
      
    }    
    return marshaledBoolean;
  } 
  
  public static int marshalToInt( String response ){
    /* 
     * Convert string response to a JSONArray, which will marshal Selector response data as marshaled.
     * Then, unpack it as a Java Integer.
     */
    int marshaledInt = 0;
    JSONArray jsonResponse = marshalToJSONArray( response );
    try {
      // A missing or non-numeric element 0 gives 0.
      marshaledInt = jsonResponse.getInt( 0 );
    } catch (JSONException e) {
      /* Couldn't make an Integer. Return 0. */
      Log.e(TAG, "Expected: JSON Array with int at element 0.  Actual: "+response);
    }
    return marshaledInt;
  }
  
  public static double marshalToDouble( String response ){
    /* 
     * Convert string response to a JSONArray, which will marshal Selector response data as marshaled.
     * Then, unpack it as a Java Double.
     */
    JSONArray jsonResponse = marshalToJSONArray( response );
    double marshaledDouble;
    try {
      // A missing or non-numeric element 0 gives 0.0.
      marshaledDouble = jsonResponse.getDouble( 0 );
    } catch (JSONException e) {
      /* Couldn't make a Double. Return 0. */
      Log.e(TAG, "Expected: JSON Array with double at element 0.  Actual: "+response);
      marshaledDouble = 0.0;
    }
       
    return marshaledDouble;
  }
  
}
