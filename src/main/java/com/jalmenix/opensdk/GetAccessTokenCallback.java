package com.jalmenix.opensdk;

import com.jalmenix.opensdk.utils.BaseHandleMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class GetAccessTokenCallback
implements Callback {
  final XFLoginSdk loginSdk;
  GetAccessTokenCallback(XFLoginSdk loginsdk) {
    super();
    this.loginSdk = loginsdk;
  }

  public final void onFailure(Call call, IOException iOException) {
    // 通知UI失败回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_GETACCESSTOKEN_ERROR, iOException);
  }

  @Override
  public final void onResponse(Call call, Response response)
      throws IOException {
    if (!response.isSuccessful()) {
      response.close();
      onFailure(call, new IOException("HTTP " + response.code()));
      return;
    }
    String string2 = response.body().string();
    // 通知UI成功回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_GETACCESSTOKEN, string2);
  }

}
