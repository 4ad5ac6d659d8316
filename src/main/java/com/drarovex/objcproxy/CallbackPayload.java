package com.drarovex.objcproxy;

import org.json.JSONArray;

/**
 * Holds up to three values passed to a selector as one JSON array.
 */
public class CallbackPayload {

  private Object item1;
  private Object item2;
  private Object item3;
  
  public CallbackPayload ()
  {
    this(null,null,null);
  }
  
  public CallbackPayload (Object item1)
  {
    this(item1, null, null);
  }
  
  public CallbackPayload (Object item1, Object item2)
  {
    this(item1, item2, null);
  }
  
  public CallbackPayload (Object item1, Object item2, Object item3)
  {
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
  }
  /*
   * Gettors and Settors below.
   */
  
  public Object getItem1() {
    return item1;
  }

  public Object getItem2() {
    return item2;
  }

  public Object getItem3() {
    return item3;
  }

  public void setItem1(Object item1) {
    this.item1 = item1;
  }

  public void setItem2(Object item2) {
    this.item2 = item2;
  }

  public void setItem3(Object item3) {
    this.item3 = item3;
  }

  /*
   * Since we are passing this CallbackPayload object across a language barrier when
   * it is invoked, it is serialized as a JSON array of its non-null items.
   */
  @Override
  public String toString() {
    // Null items are skipped, not sent as JSON null, so later items shift left. For example,
    // (null, "a", 5) becomes ["a",5], and the receiver cannot tell which slot was empty.
    JSONArray jsonCallbackPayload = new JSONArray();
    if (null != this.item1) {
      jsonCallbackPayload.put( this.item1 );
    }
    if (null != this.item2) {
      jsonCallbackPayload.put( this.item2 );
    }
    if (null != this.item3) {
      jsonCallbackPayload.put( this.item3 );
    }
    return jsonCallbackPayload.toString();
  }
}
