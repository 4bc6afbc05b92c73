/*
 * Receives the result of the refresh-token POST and passes it to BaseHandleMessage: the body text
 * under OPENSDK_REFRESHTOKEN, or the IOException under OPENSDK_REFRESHTOKEN_ERROR.
 */
package com.jalmenix.opensdk;

import com.jalmenix.opensdk.utils.BaseHandleMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class RefreshTokenCallback
implements Callback {
  final XFLoginSdk loginSdk;

  public final void onFailure(Call call, IOException e) {
    // 通知UI失败回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_REFRESHTOKEN_ERROR, e);
  }

  @Override
  public final void onResponse(Call call, Response response) 
      throws IOException {
    // string() reads the whole body and closes it, and the unparsed text becomes the message
    // payload.
    String body = response.body().string();
    // 通知UI成功回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_REFRESHTOKEN, body);
  }

  RefreshTokenCallback(XFLoginSdk loginSdk) {
    super();
    this.loginSdk = loginSdk;
  }

}
