/*
 * Callback with a success method taking a JSON object and a failure method taking a message.
 */
package com.torrivio.hzjy.util;

import org.json.JSONObject;

public interface ApiCallback
{
  public void onSuccess(JSONObject msgjo,String errorcode);

  public void onFailure(String msg,String errorcode);
}
