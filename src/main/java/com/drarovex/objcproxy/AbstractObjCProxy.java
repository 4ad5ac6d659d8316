package com.drarovex.objcproxy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for Java objects that stand in for a native object. objcObject is the handle sent with
 * every selector call, and subclasses supply the native performSelector.
 */
public abstract class AbstractObjCProxy implements ObjCProxy {

  private final static String TAG = "AbstractObjCProxy";

  /**
   * Fixed for the life of the proxy.
   */
  protected final long objcObject;

  public AbstractObjCProxy(long objcDelegate) {
    objcObject = objcDelegate;
  }

  /*
   * This implements the ObjCProxy interface method, passing 'this' to
   * the generic ObjCProxyHelper method so as to avoid repeated boilerplate code in each module.
   * 
   * @see com.drarovex.objcproxy.ObjCProxy#invokeMethod(java.lang.String, java.lang.String)
   */
  @Override
  public String invokeMethod(String methodName, String parameters) {
    // Calls coming from the native side are routed by reflection to a method on the concrete
    // subclass that takes one JSONObject.
    return ObjCProxyHelper.invokeMethod(this, methodName, parameters);
  }
  
  @Override
  public long getObjcObject() {
    return objcObject;
  }
  /*
   * Methods for invoking selectors...
   * First, methods for receiving marshaled response data from the selector.
   */
  
  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type JSONArray
   */
  public JSONArray performArraySelector(String selectorName, CallbackPayload parameters ) {
    // These variants run synchronously (waitUntilDone is true) and decode element 0 of the
    // returned JSON array. A missing or malformed reply yields an empty value, "", false, 0 or 0.0
    // instead of an exception.
    return ObjCProxyHelper.marshalToJSONArray( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }
  
  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type JSONObject
   */
  public JSONObject performObjectSelector(String selectorName, CallbackPayload parameters ) {
    return ObjCProxyHelper.marshalToJSONObject( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }
  
  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type String
   */
  public String performStringSelector(String selectorName, CallbackPayload parameters ) {
    return ObjCProxyHelper.marshalToString( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }

  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type boolean.
   */
  public boolean performBooleanSelector(String selectorName, CallbackPayload parameters ) {
    return ObjCProxyHelper.marshalToBoolean( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }

  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type int.
   */
  public int performIntSelector(String selectorName, CallbackPayload parameters ) {
    return ObjCProxyHelper.marshalToInt( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }

  /*
   * @param      selector
   * @param      parameters, a CallbackPayload() with three elements in it.
   * - Return an element of type double
   */
  public double performDoubleSelector(String selectorName, CallbackPayload parameters ) {
    return ObjCProxyHelper.marshalToDouble( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, parameters ));
  }
  
  /*
   * @param      selector
   * - Return an element of type JSONArray
   */
  public JSONArray performArraySelector(String selectorName) {
    // A null payload is replaced by an empty CallbackPayload, so the native side receives "[]".
    return ObjCProxyHelper.marshalToJSONArray( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }
  
  /*
   * @param      selector
   * - Return an element of type JSONObject
   */
  public JSONObject performObjectSelector(String selectorName) {
    return ObjCProxyHelper.marshalToJSONObject( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }
  
  /*
   * @param      selector
   * - Return an element of type String
   */
  public String performStringSelector(String selectorName) {
    return ObjCProxyHelper.marshalToString( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }

  /*
   * @param      selector
   * - Return an element of type boolean.
   */
  public boolean performBooleanSelector(String selectorName) {
    return ObjCProxyHelper.marshalToBoolean( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }
  
  /*
   * @param      selector
   * - Return an element of type int.
   */
  public int performIntSelector(String selectorName) {
    return ObjCProxyHelper.marshalToInt( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }
  
  /*
   * @param      selector
   * - Return an element of type double
   */
  public double performDoubleSelector(String selectorName) {
    return ObjCProxyHelper.marshalToDouble( ObjCProxyHelper.performSelectorWithPayload( this, selectorName, null ));
  }
  
  /*
   * This variant returns a String.  If you know how your response data is marshaled, you can choose any of the other
   * marshaled variants which return the data in JSON format.  This method is useful if you have a complex object
   * from the ObjC side you want to parse yourself.
   */
  
  public String performSelector(String selectorName, CallbackPayload parameters ) {
    // Passing null here also sends "[]".
    return ObjCProxyHelper.performSelectorWithPayload(this, selectorName, parameters);
  }
  
  /**
   * Runs on the native main thread.
   */
  public void performAsyncSelector(String selectorName) {
    performAsyncSelector(selectorName, true);
  }
  
  /*
   * @param selectorName
   * @param performOnMain, -generally defaults to true. If true, the selector will be performed
   * on the Main Thread, or else on the Background Thread on the ObjC side.
   */
  public void performAsyncSelector(String selectorName, boolean performOnMain) {
    // Returns at once, and any result from the selector is discarded.
    ObjCProxyHelper.performAsyncSelectorWithPayload(this, selectorName, new CallbackPayload(), performOnMain);
  }
  
  /**
   * parameters must be non-null, because it is serialized on the background thread.
   */
  public void performAsyncSelector(String selectorName, CallbackPayload parameters, boolean performOnMain) {
    ObjCProxyHelper.performAsyncSelectorWithPayload(this, selectorName, parameters, performOnMain);
  }
    
  /*
   * This method just passes an empty CallbackPayload() object along.
   */
  
  public String performSelector(String selectorName ) {
    // Same as passing a null payload: the native side receives "[]".
    return ObjCProxyHelper.performSelectorWithPayload(this, selectorName, new CallbackPayload());
  }

  public abstract String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone );

  
}
