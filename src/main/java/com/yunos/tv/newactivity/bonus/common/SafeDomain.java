/*
 * Decides whether a URL may be loaded by checking its host against a list of allowed domain
 * patterns. The list starts with built-in entries. appendDomains can extend it from a JSON array,
 * and resetDomains restores it. Both verifyDomain overloads read the same list. The String
 * overload lets bundled asset pages through and parses everything else as a URL before the host
 * check. Entries beginning with a dot match that domain and any of its subdomains, while other
 * entries must equal the host.
 */
package com.yunos.tv.newactivity.bonus.common;

import android.text.TextUtils;

import com.yunos.tv.newactivity.common.APPLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SafeDomain {
    private static final String TAG = "SafeDomain";

    /**
     * Allowed domain patterns shared by every caller of this instance; the constructor fills it
     * with the built-in entries.
     */
    private List<String> safeDomains = new ArrayList<String>();

    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * instances, each with its own list.
     */
    private static SafeDomain s_SafeDomain = null;

    public SafeDomain() {
        initSafeDomainsArray();
    }

    public static SafeDomain getInstance() {
        if (s_SafeDomain == null) {
            s_SafeDomain = new SafeDomain();
        }
        return s_SafeDomain;
    }
    
    /**
     * Adds each non-empty string of a JSON array such as ["m.example.com", ".example.org"] to the
     * list. An entry without a leading dot must then match a host exactly. Empty input, or text
     * that is not a JSON array, adds nothing, and the parse exception is only printed. Appended
     * entries stay until resetDomains.
     */
    public void appendDomains(String jsonDomains) {
        if (TextUtils.isEmpty(jsonDomains)) {
            return;
        }
        
        try {
            JSONArray ja = new JSONArray(jsonDomains);
            if (ja == null) {
                return;
            }

            String domain = null;
            for (int i = 0; i < ja.length(); ++i) {
                domain = ja.getString(i);
                if (!TextUtils.isEmpty(domain)) {
                    safeDomains.add(domain);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Drops every appended entry and restores only the built-in list.
     */
    public void resetDomains() {
        initSafeDomainsArray();
    }
    
    private void initSafeDomainsArray() {
        // Clearing first lets resetDomains discard appended entries instead of adding the
        // built-ins a second time.
        safeDomains.clear();
        
        // Every built-in entry starts with a dot, so each one allows the domain itself and all of
        // its subdomains.
        safeDomains.add(".taobao.com");

        safeDomains.add(".alibaba.com");
        safeDomains.add(".alipay.com");
        safeDomains.add(".alipay.com.cn");

        safeDomains.add(".alibaba.com.cn");
        safeDomains.add(".taobao.com.cn");

        safeDomains.add(".alisoft.com");
        safeDomains.add(".alisoft.com.cn");
        safeDomains.add(".koubei.com");
        safeDomains.add(".taobao.net");
        safeDomains.add(".taobao.cn");
        safeDomains.add(".alibaba.cn");
        safeDomains.add(".alibaba.net");
        safeDomains.add(".alipay.cn");
        safeDomains.add(".alipay.net");
        safeDomains.add(".alibaba-inc.com");
        safeDomains.add(".alibaba-inc.com.cn");

        safeDomains.add(".alibaba-inc.cn");
        safeDomains.add(".alibaba-inc.net");
        safeDomains.add(".koubei.com");

        safeDomains.add(".koubei.com.cn");
        safeDomains.add(".koubei.net");
        safeDomains.add(".alimama.com");
        safeDomains.add(".alimama.com.cn");
        safeDomains.add(".alimama.cn");
        safeDomains.add(".koubei.cn");
        safeDomains.add(".alicdn.com");
        safeDomains.add(".taobaocdn.com");

        safeDomains.add(".alixueyuan.net");

        safeDomains.add(".alisoft-inc.com");
        
        safeDomains.add(".taobao.org");
        
        safeDomains.add(".taojianghu.com");
        
        safeDomains.add(".aliresearch.com");
        
        safeDomains.add(".alibabacorp.com");
        
        safeDomains.add(".aliway.com");
        
        safeDomains.add(".chinawangxia.com");
        
        safeDomains.add(".e-businessmen.org");

        safeDomains.add(".alihz.com");

        safeDomains.add(".aliexhibition.com");

        safeDomains.add(".alibabalabs.com");

        safeDomains.add(".bralelix.com");
        safeDomains.add(".crd.aliwto.com");

        safeDomains.add(".1688.com");
        safeDomains.add(".1688.cn");
        safeDomains.add(".alibado.com");
        safeDomains.add(".aliloan.com");
        safeDomains.add(".zhifubao.com");
        safeDomains.add(".zhifu.com");

        safeDomains.add(".hitao.com");
        safeDomains.add(".taojapan.com");
        safeDomains.add(".taohua.com");
        safeDomains.add(".tao123.com");
        safeDomains.add(".tmall.com");
        safeDomains.add(".etao.com");
        safeDomains.add(".xiaobai.com");
        safeDomains.add(".qutao.com");

        safeDomains.add(".taobao.ali.com");
        safeDomains.add(".aliyun.com");
        safeDomains.add(".aliyun-inc.com");
        safeDomains.add(".alipaydns.com");
        safeDomains.add(".juhuasuan.com");
        safeDomains.add(".hupan.com");
        safeDomains.add(".alibaba.org");

        safeDomains.add(".yisou.com");
        safeDomains.add(".miiee.com");
        safeDomains.add(".wshang.com");
        safeDomains.add(".tianxiawangshang.com");
        safeDomains.add(".linezing.com");
        safeDomains.add(".tmall.hk");

        safeDomains.add(".xiami.com");
        safeDomains.add(".yunos.com");
    }

    /**
     * verify domain
     * @param url, string
     * @return true for ok, false for failed.
     */
    public boolean verifyDomain(String url) {
        APPLog.i(TAG, ", SafeDomain.verifyDomain 1=> url=" + url);

        // pages bundled in assets are always trusted
        boolean ret = false;
        // Null or empty input stays false.
        if (!TextUtils.isEmpty(url)) {
            boolean isOK = false;

            if (url.startsWith("file:///android_asset/")) {
                isOK = true;
            } else {
                // The java.net.URL constructor throws for text it cannot parse or for a protocol
                // it has no handler for; both catches leave isOK false, so such input is refused.
                try {
                    URL tmpUrl = new URL(url);
                    isOK = verifyDomain(tmpUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ret = isOK;
        }
        return ret;
    }

    /**
     * verifyDomain
     * @param tmpUrl, URL
     * @return true for ok, false for failed
     */
    public boolean verifyDomain(URL tmpUrl) {
        if (tmpUrl == null) {
            return false;
        }

        // Lower-casing lets a mixed-case URL match the lower-case built-in entries. The dot-entry
        // check below compares case-sensitively, so only lower-case dot entries can match.
        String host = tmpUrl.getHost().toLowerCase(Locale.getDefault());

        APPLog.i(TAG, ",verifyDomain host=" + host + ", safeDomains:" + safeDomains.toString());

        // A host never starts with a dot, so this exact hit can only come from entries stored
        // without one.
        if (safeDomains.contains(host)) {
            return true;
        } else {
            boolean isOK = false;
            for (int i = 0; i < safeDomains.size(); ++i) {
                String s = safeDomains.get(i);

                // Prefixing the host with a dot makes the match end at a label boundary. For entry
                // ".example.com", host "shop.example.com" becomes ".shop.example.com" and matches,
                // and "example.com" becomes ".example.com" and matches. But "myexample.com"
                // becomes ".myexample.com" and does not match.
                if (s.startsWith(".")) {
                    if (("." + host).endsWith(s)) {
                        isOK = true;
                        break;
                    }
                } else {
                    // An entry without a leading dot must equal the whole host, ignoring case.
                    if (host.equalsIgnoreCase(s)) {
                        isOK = true;
                        break;
                    }
                }
            }
            return isOK;
        }
    }

}
