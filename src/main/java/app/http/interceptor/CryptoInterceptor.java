/*
 * Encrypts each outgoing request body with DES, Base64-encodes it and sends it on as a JSON POST
 * body. It then Base64-decodes and DES-decrypts the reply body and passes on a response whose body
 * is the decrypted text. The static decrypt method does the inbound half, and intercept does both
 * halves around chain.proceed. A reply that cannot be decrypted ends the call with an IOException
 * instead of passing the raw body on.
 */
package app.http.interceptor;

import app.util.tools.Base64Codec;
import common.util.AppGlobals;
import common.log.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CryptoInterceptor implements Interceptor {

    private static final String TAG = "BuyTracker_http";

    /**
     * Builds a DES key from the key string's platform-default bytes and turns the Base64 text back
     * into bytes with Base64Codec. It then decrypts those bytes and reads the plain bytes as
     * UTF-8. Any key, cipher or padding failure is thrown to the caller, which is how intercept
     * detects an undecryptable reply.
     */
    public static String decrypt(String sSrc, String sKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        DESKeySpec desKeySpec = new DESKeySpec(sKey.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // base64解码
        Base64Codec decode = new Base64Codec(0, Base64Codec.LINE_SEPARATOR, false);
        // An empty source skips the decoding block, so the empty byte array goes straight to
        // doFinal.
        byte[] buf = sSrc.getBytes(Charset.defaultCharset());
        if (buf != null && buf.length != 0) {
            Base64Codec.CodecState state = new Base64Codec.CodecState();
            decode.decode(buf, 0, buf.length, state);
            decode.decode(buf, 0, -1, state);
            // After both decode calls, state.position holds the decoded byte count, which sizes
            // the array that readResults fills.
            int size = state.position;
            buf = new byte[size];
            decode.readResults(buf, 0, size, state);
        }

        byte[] doFinaled = cipher.doFinal(buf);
        return new String(doFinaled, "utf-8");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The original body is read as text here, before the request is rebuilt with the encrypted
        // body.
        String requestBodyContent = AppGlobals.bodyToString(request.body());
        String encrypt = null;
        // If key setup or encryption throws, encrypt stays null and the failure is only logged.
        try {
            DESKeySpec desKeySpec = new DESKeySpec("".getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] doFinaled = cipher.doFinal(requestBodyContent.getBytes("utf-8"));
            encrypt = Base64Codec.encodeToString(doFinaled);
        } catch (Exception e) {
            LogUtil.logException(TAG, "", e);
        }

        if(LogUtil.isDebugEnabled()) {
            String.format("", request.url().toString(), encrypt);
        }

        // The rebuilt request is always a POST, whatever the original method was, and carries the
        // Base64 ciphertext typed as UTF-8 JSON; when encrypt is null the body passed is null.
        request = request.newBuilder().post(
                encrypt == null ? null : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypt)
        ).build();

        Response chainProceed = null;
        try {
            chainProceed = chain.proceed(request);
        } catch (IOException e) {
            throw e;
        }

        ResponseBody serverBody = chainProceed.body();
        // string() consumes the whole body, so the response cannot be returned with its old body;
        // a new one is built below from the decrypted text.
        String responseBodyContent = serverBody.string();
        String decodeResponseBodyContent = null;
        try {
            decodeResponseBodyContent = decrypt(responseBodyContent, "");
        } catch (Exception e) {
            LogUtil.logException(TAG, "", e);
        }
        if(decodeResponseBodyContent == null) {
            throw new IOException("response could not be decrypted");
        }

        if(LogUtil.isDebugEnabled()) {
            String.format(
                    "",
                    request.url(), chainProceed.code(), responseBodyContent, decodeResponseBodyContent);
        }

        // The replacement body keeps the server's content type but holds the decrypted text.
        serverBody = ResponseBody.create(serverBody.contentType(), decodeResponseBodyContent);
        return chainProceed.newBuilder().body(serverBody).build();
    }
}
