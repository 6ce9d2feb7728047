/*
 * Fetches the product details for the current payment on a worker thread and hands them to the UI
 * through activity.uiHandler. It builds a JSON request from the activity's ids, price, count,
 * amount and static cellphone, RSA-encrypts it with an embedded public key, signs the plaintext
 * with the static private key and posts both. A 0000 reply is decrypted, its signature checked,
 * and six display fields stored before code 18 is posted; 1012 posts 21, and other codes or caught
 * failures post 3 with a failure string.
 */
package com.unicom.woopenoneway;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 1011: Get product information via HTTP.
 */
final class ProductInfoTask implements Runnable {
	private UnicomWoOpenPaymentMainActivity activity;

	ProductInfoTask(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		com.unicom.woopenoneway.util.Logger.info("1011 获取商品信息");

		JSONObject productRequestJson = new JSONObject();
		// encryptedData is set only inside the try below, and each catch returns, so it is always
		// assigned when later code runs.
		byte[] encryptedData;

		try {
			productRequestJson.put("appId",
					activity.appId);
			productRequestJson.put("productId",
					activity.goodId);
			productRequestJson.put("price",
					activity.goodPrice);
			productRequestJson.put("amount",
					activity.goodCount);
			productRequestJson.put("money",
					activity.goodAmount);
			productRequestJson.put("signType", "RSA");
			productRequestJson.put("cellphone",
					UnicomWoOpenPaymentMainActivity.cellphone);
			// getBytes uses the platform charset, which is UTF-8 on Android, so the server must
			// decode the plaintext the same way.
			encryptedData = com.unicom.woopenoneway.util.CryptoUtil
					.encryptByPublicKey(
							productRequestJson.toString().getBytes(),
							"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException jsonException) {
			// Both catches report through code 3 with the plain failure text and end the task.
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			jsonException.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"));
			activity.uiHandler.sendMessage(failureMessage);
			return;
		} catch (Exception generalException) {
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			generalException.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"));
			activity.uiHandler.sendMessage(failureMessage);
			return;
		}

		// The signature covers the same plaintext bytes that were encrypted, made with the
		// activity's static rsaPrivateKey, which code 21 clears before a retry.
		String requestSignature = null;

		try {
			requestSignature = com.unicom.woopenoneway.util.CryptoUtil.sign(
					productRequestJson.toString().getBytes(),
					UnicomWoOpenPaymentMainActivity.rsaPrivateKey);
		} catch (Exception exception) {
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			exception.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"));
			activity.uiHandler.sendMessage(failureMessage);
			return;
		}

		// The post carries transaction type 1011, the Base64 ciphertext as body, the signature, an
		// empty pattern id and the static accessToken.
		String endpoint = UnicomWoOpenPaymentMainActivity.PAY_SERVER + "/paySDK/payment.do";
		String transactionType = "1011";
		String requestBody = new String(
				com.unicom.woopenoneway.util.Base64Codec
						.encode(encryptedData));
		String patternId = "";
		String accessToken = UnicomWoOpenPaymentMainActivity.accessToken;

		// Exceptions from this call or from reading the map propagate out of run, as no catch here
		// covers them.
		Map<?, ?> response = com.unicom.woopenoneway.util.HttpClient2
				.post(endpoint, transactionType, requestBody,
						requestSignature, patternId, accessToken);
		// The reply text is read under the key "rsponseStr", spelled exactly as written.
		String responseBody = (String) response.get("rsponseStr");

		JSONTokener tokenizer = new JSONTokener(responseBody);

		try {
			// A reply that is not a JSON object fails the cast with ClassCastException, caught by
			// the last catch; a missing signature, data or code field throws JSONException.
			JSONObject responseJson = (JSONObject) tokenizer.nextValue();
			String responseSignature = responseJson.getString("signature");
			String responseData = responseJson.getString("data");
			String statusCode = responseJson.getString("code");

			// 0000 is success; 1012 goes to code 21, which clears the keys and retries; other
			// codes show the code and its mapped message.
			if (statusCode.equals("0000")) {
				// data is Base64 decoded, then decrypted with the client's private key, so it was
				// encrypted for the matching public key.
				byte[] decryptedData = com.unicom.woopenoneway.util.CryptoUtil
						.decryptByPrivateKey(
								com.unicom.woopenoneway.util.Base64Codec.decode(responseData),
								UnicomWoOpenPaymentMainActivity.rsaPrivateKey);

				// The signature over the decrypted plaintext is checked with the same embedded
				// public key used to encrypt the request.
				boolean signatureValid = com.unicom.woopenoneway.util.CryptoUtil
						.verify(decryptedData,
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
								responseSignature);

				if (signatureValid) {
					com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息完成");

					String decryptedJsonStr = new String(decryptedData);
					JSONTokener productTokenizer = new JSONTokener(
							decryptedJsonStr);
					JSONObject productResponseJson = (JSONObject) productTokenizer
							.nextValue();

					// Six reply fields are stored for code 18 to display; a missing one throws
					// JSONException, leaving fields read before it set and posting code 3 instead.
					activity.extraThree = productResponseJson
							.getString("cellphone");
					activity.extraFour = productResponseJson
							.getString("appName");
					activity.extraFive = productResponseJson
							.getString("productName");
					activity.extraSix = productResponseJson
							.getString("corpName");
					activity.extraOne = productResponseJson
							.getString("serviceTel");
					activity.extraTwo = productResponseJson
							.getString("serviceTelChinaunicom");

					activity.uiHandler.sendEmptyMessage(18);
				} else {
					com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
					Message failureMessage = new Message();
					failureMessage.what = 3;
					failureMessage.obj = activity
							.getResources()
							.getString(
									com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
											activity,
											"unicom_getproductmessage_faild",
											"string"))
							+ "\n验签失败";
					activity.uiHandler.sendMessage(failureMessage);
				}
			} else if (statusCode.equals("1012")) {
				activity.uiHandler.sendEmptyMessage(21);
			} else {
				com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
				// For example code 9999 yields "错误代码：9999" followed by whatever
				// ResourceUtil.getErrorMessage returns for it.
				String errorDetails = "错误代码：" + statusCode + "\n错误信息："
						+ com.unicom.woopenoneway.util.ResourceUtil.getErrorMessage(statusCode);
				Message failureMessage = new Message();
				failureMessage.what = 3;
				failureMessage.obj = activity
						.getResources()
						.getString(
								com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
										activity,
										"unicom_getproductmessage_faild",
										"string")) + "\n" + errorDetails;
				activity.uiHandler.sendMessage(failureMessage);
			}
		} catch (JSONException jsonException) {
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			jsonException.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"))
					+ "，"
					+ activity
							.getResources()
							.getString(
									com.unicom.woopenoneway.util.ResourceUtil
											.getIdentifier(activity, "unicom_check_device_net",
													"string"));
			activity.uiHandler.sendMessage(failureMessage);
		} catch (UnsupportedEncodingException encodingException) {
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			encodingException.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"));
			activity.uiHandler.sendMessage(failureMessage);
		} catch (Exception generalException) {
			com.unicom.woopenoneway.util.Logger.debug("1011 获取商品信息失败");
			generalException.printStackTrace();

			Message failureMessage = new Message();
			failureMessage.what = 3;
			failureMessage.obj = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_getproductmessage_faild",
									"string"));
			activity.uiHandler.sendMessage(failureMessage);
		}
	}
}
