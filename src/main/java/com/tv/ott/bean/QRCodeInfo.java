/*
 * Serializable QR code status record whose getImageUrl builds a proxied URL for the image.
 */
package com.tv.ott.bean;

import com.tv.ott.constant.Constants;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QRCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int                status;

    public String             imageUrl;

    public String             message;

    public String             code;

    public String             ts;

    public String             statusMsg;

    /**
     * URL-encodes imageUrl and combines it with the current user credential under Constants.HOST;
     * the credential itself is not encoded. A null imageUrl makes the encoder throw. If the
     * charset is rejected, the stack trace is printed and null is returned.
     */
    public String getImageUrl() {

        String newUrl = null;
        try {
            newUrl = String.format("%s/hd/account/alipay_qrcode_proxy_png?url=%s&user_credentials=%s", Constants.HOST,
                URLEncoder.encode(imageUrl, "utf8"), UserInfo.sharedInstance().getUserCredential());
        } catch (UnsupportedEncodingException e) {
            
            e.printStackTrace();
        }
        return newUrl;

    }
}
