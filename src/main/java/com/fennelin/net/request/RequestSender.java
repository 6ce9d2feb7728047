/*
 * Encodes outgoing requests and decodes replies. buildRequest merges a cached device JSON with the
 * call's parameters and encodes it as UTF-8, then applyTransform changes it according to hp: 1
 * gzip, 2 3DES-CBC then Base64, 3 gzip then 3DES-CBC, 4 RSA, and any other value leaves it as is.
 * buildPacket puts a binary header in front of that body. parsePacket reads a reply's header and
 * gunzips the rest when the type byte is 1.
 */
package com.fennelin.net.request;

import android.content.Context;

import com.common.lib.net.json.GsonTool;
import com.fennelin.f.model.RequestInfo;
import com.fennelin.f.provider.ProviderCenter;
import com.fennelin.f.provider.Providers;
import com.fennelin.util2.Base64Codec;
import com.fennelin.util2.GzipUtils;
import com.fennelin.util2.SignUtil;
import com.fennelin.util.DesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {
	/**
	 * Set on the first successful buildRequest and then reused, so later RequestInfo changes never
	 * reach requests.
	 */
	private static String cachedConfigJson;

	public static ResponseResult parsePacket(byte[] result) {
		// A reply shorter than the header still yields a ResponseResult, with body null and only
		// the header fields read before the EOF.
		if (result == null || result.length <= 0) {
			return null;
		}
		ResponseResult resData = new ResponseResult();
		resData.header = new PacketHeader();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(result));
			readHeader(dis, resData.header);

			// For a byte-array stream, available() is exactly the number of bytes left, so the
			// whole body is read in one call.
			byte[] body = new byte[dis.available()];
			int nRead = dis.read(body);
			if (nRead > 0) {
				resData.body = decompressIfNeeded(body, resData.header.type);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resData;
	}

	/**
	 * Reply header, big-endian: 1 type byte, 2 code bytes, a 4-byte length, a 4-byte session id
	 * and up to 21 reserved bytes, 32 in all; the body size comes from the bytes remaining, not
	 * from length.
	 */
	private static void readHeader(DataInputStream dis, PacketHeader header) throws IOException {
		header.type = dis.readByte();
		header.code = dis.readShort();
		header.length = dis.readInt();
		header.sessionId = dis.readInt();
		dis.read(header.reserved);
	}

	public static byte[] buildRequest(Context ctx, HashMap<String, Object> params, byte hp) throws JSONException, UnsupportedEncodingException {
		String configJson;

		// The device/config JSON is built once and reused for later requests
		if (cachedConfigJson == null) {
			RequestInfo requestInfo = Providers.getProviderCenter().getRequestInfo(ctx);
			try {
				configJson = GsonTool.toJson(requestInfo);
				cachedConfigJson = configJson;
			} catch (Exception e) {
				e.printStackTrace();
				throw new JSONException(e.getMessage());
			}
		}

		configJson = cachedConfigJson;
		// A fresh JSONObject is parsed from the cached string on each call, so parameters added
		// below never enter the cache.
		JSONObject json = new JSONObject(configJson);

		if (params != null) {
			Set<Map.Entry<String, Object>> entries = params.entrySet();
			for (Map.Entry<String, Object> entry : entries) {
				try {
					// A parameter key overwrites a config key of the same name; a value that
					// JSONObject rejects, such as a NaN double, is skipped.
					json.put(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String content = json.toString();
		ProviderCenter center = Providers.getProviderCenter();
		byte[] buff = applyTransform(ctx, content.getBytes("utf-8"), center.getDeskKey(ctx).getBytes("utf-8"), center.getPublicKey(ctx), hp);
		return buff;
	}

	private static byte[] applyTransform(Context context, byte[] src, byte[] deskKey, String publicKey, int hp) {
		// When a transform throws, src keeps its previous form; for hp 3 a gzip failure skips the
		// encryption too.
		switch (hp) {
		case 1:
			try {
				src = GzipUtils.compress(src);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				src = Base64Codec.encode(DesCipher.encrypt3DesCbc(src, deskKey)).getBytes();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				src = DesCipher.encrypt3DesCbc(GzipUtils.compress(src), deskKey);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				src = SignUtil.encryptRsa(context, src, publicKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return src;
	}

	private static byte[] decompressIfNeeded(byte[] body, int packType) throws IOException {
		if (body != null && body.length > 0) {
			switch (packType) {
			case 1:
				body = GzipUtils.decompress(body);
				break;
			default:
				break;
			}
		}
		return body;
	}

	/**
	 * Request header, big-endian: the short 12, hp, a 2-byte request id, the 4-byte body length,
	 * the session id as UTF-8, then 23 zero bytes. A 32-character ASCII id gives 2+1+2+4+32+23 =
	 * 64 bytes. Request ids above 65535 keep only their low 16 bits.
	 */
	public static byte[] buildPacket(byte[] buff, byte hp, int requestId, String sessionId) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			dos.writeShort(12);
			dos.writeByte(hp);
			dos.writeShort(requestId);
			dos.writeInt(buff.length);
			// A null session id is replaced by 32 characters, so the header is the same size as
			// with a 32-character id.
			String sess = sessionId == null ? "00000000000000000000000000000000" : sessionId;
			dos.write(sess.getBytes("utf-8"));
			dos.write(new byte[23]);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] headerBuff = os.toByteArray();
		byte[] mergedBuff = concat(headerBuff, buff);
		return mergedBuff;
	}

	/**
	 * Returns null if either part is null.
	 */
	private static byte[] concat(byte[] headerBuff, byte[] body) {
		byte[] bytes = null;
		if (headerBuff != null && body != null) {
			int len = headerBuff.length + body.length;
			ByteArrayBuffer buffer = new ByteArrayBuffer(len);
			buffer.append(headerBuff, 0, headerBuff.length);
			buffer.append(body, 0, body.length);
			bytes = buffer.toByteArray();
		}
		return bytes;
	}
}
