/*
 * Contract for Java objects tied to a native object handle and reached through reflective method
 * calls.
 */
package com.drarovex.objcproxy;

public interface ObjCProxy {
  public long getObjcObject();

  public String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone);
  
  public String invokeMethod(String methodName, String parameters);

}
