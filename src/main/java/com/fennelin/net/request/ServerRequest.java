package com.fennelin.net.request;

import android.content.Context;

import com.common.core.http.ByteResponse;
import com.common.core.http.HttpClientManager;
import com.common.core.http.PostParams;
import com.common.core.http.error.NetworkUnavailableException;
import com.common.core.http.error.ResponseDecodeException;
import com.common.core.http.parser.JsonDecoder;
import com.fennelin.f.provider.Providers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerRequest extends BaseTask {
    private ServerRequest() {
    }

    ServerRequest(byte marker) {
        this();
    }

    @Override
    protected final <T> void sendRequest(Context context, String url, Request<T> request, HashMap<String, Object> buildNewRequest, int commandCode, ActivationResultListener<T> resultListener) {
        PostParams entity = new PostParams();
        byte type = request.type;
        try {
            byte[] requestData = RequestSender.buildPacket(RequestSender.buildRequest(context, buildNewRequest, type), type, commandCode, url);
            entity.setEntity(new ByteArrayEntity(requestData));
            ByteResponse response = HttpClientManager.getInstance().post(context, "http://server.example/index.php/server2", entity, ByteResponse.class);
            byte[] content = response.getBody();
            ResponseResult responseResult = RequestSender.parsePacket(content);
            int resultCode = responseResult.header.code;
            switch (resultCode) {
                case 0:// 成功
                    if (responseResult.body != null && resultListener != null) {
                        String source = new String(responseResult.body, "utf-8");
                        try {
                            source = new JSONObject(source).toString();
                        } catch (Exception e) {
                        }
                        Type callbackType = HttpRequests.getCallbackType(resultListener);
                        try {
                            Object data = JsonDecoder.decode(source, callbackType);
                            if (data != null) {
                                request.data = (T) data;
                                request.result = ActivationError.SUCCEED;
                            } else {
                                request.result = ActivationError.DECODE_ERROR;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            request.result = ActivationError.DECODE_ERROR;
                        }
                    } else {
                        request.retry = false;
                        request.result = ActivationError.SUCCEED;
                    }
                    break;
                case 2:// session过期
                    request.retry = true;
                    Providers.getSessionProvider().refreshSession(url);
                    break;
                default:
                    request.result = ActivationError.getInstance(resultCode);
                    request.retry = true;
                    break;
            }
            return;
        } catch (UnsupportedEncodingException e) {
            request.retry = true;
            request.result = ActivationError.SERVER_ERROR;
            e.printStackTrace();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            request.retry = true;
            request.result = ActivationError.ENCODE_ERROR;
            return;
        } catch (NetworkUnavailableException e) {
            e.printStackTrace();
            request.retry = true;
            request.result = ActivationError.NET_DISCONNECT;
            return;
        } catch (ResponseDecodeException e) {
            e.printStackTrace();
            request.retry = true;
            request.result = ActivationError.DECODE_ERROR;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            request.retry = true;
            request.result = ActivationError.NET_ERROR;
            return;
        }
    }
}
