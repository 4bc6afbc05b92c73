package com.jalmenix.opensdk;

import com.jalmenix.opensdk.utils.BaseHandleMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class GetCodeCallback
implements Callback {
  final XFLoginSdk loginSdk;
  GetCodeCallback(XFLoginSdk loginsdk) {
    super();
    this.loginSdk = loginsdk;
  }

  public final void onFailure(Call call, IOException iOException) {
    // 通知UI失败回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_GET_CODE_ERROR, iOException);
  }

  @Override
  public final void onResponse(Call call, Response response)
      throws IOException {
    String string2 = response.body().string();
    // 通知UI成功回调
    BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_GET_CODE, string2);
  }

}
