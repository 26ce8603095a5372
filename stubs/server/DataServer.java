// Stand-in for the servers that the program and its stand-ins call: the mall server (zalriria.host) and the
// gateways (mtop.gateway, top.gateway, login.gateway, http.gateway, oss.gateway, the account and TYID hosts ...),
// which are outside and not rebuilt. One server on every host:port of this machine that those settings name (an
// https one on TLS with this machine's certificate, res/raw/client), answering from a data folder: an mtop call
// {mtop.gateway}/{api}/{version}/ answers DIR/mtop/{api}.json as its data (a file holding "ret" is sent whole),
// without that file a FAIL ret; any other path answers DIR/http/{path} (a folder: its file named by the call's
// "api" parameter), else 404. FILE.headers beside an answer holds its headers ("Name: value" lines); a Location
// with no FILE answers 302. The TOP licence check always answers unlicensed, whatever the folder holds. The start
// (ProgramHost) runs it with -Dhost.data=DIR.
package server;

import com.aliyun.ams.tyid.mtop.MTopServerInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tv.ott.constant.Constants;
import com.yunos.seckill.config.BaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import mtopsdk.mtop.intf.MtopSetting;

public final class DataServer implements HttpHandler {

    private static final String LICENCE_CHECK = "taobao.deg.game.store.vi.license.check";
    /** The key pair made here for 127.0.0.1, and its password (the one that Request reads). */
    public static final String KEYS = "src/main/res/raw/client", KEYS_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";

    private final File dir;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    private DataServer(File dir) {
        this.dir = dir;
    }

    /** Every address that the program and the stand-ins read from a setting, as they read it. */
    private static String[] addresses() {
        return new String[]{Constants.HOST, Constants.HOST_HTTPS, Constants.BKBM_HOST, BaseConfig.getSeckillDomain(),
                BaseConfig.getSeckillListDomain(),
                MtopSetting.getGateway(), System.getProperty("top.gateway", com.taobao.api.DefaultTaobaoClient.DEFAULT_GATEWAY),
                com.ali.auth.third.core.config.ConfigManager.getLoginGateway(),
                System.getProperty("http.gateway", com.aliyun.base.dmode.net.http.Request.DEFAULT_GATEWAY),
                System.getProperty("oss.gateway", com.alibaba.sdk.android.oss.OSSClient.DEFAULT_GATEWAY),
                new MTopServerInfo(null).mtopDNSURL, com.aliyun.ams.qrcode.QrcodeBaseManager.QRLOGIN_HOST,
                com.aliyun.ams.tyid.common.HttpUtils.DOMAIN_URL,
                System.getProperty("account.tms.host", "http://127.0.0.1"),
                System.getProperty("account.top.url", "http://127.0.0.1/router/rest"),
                System.getProperty("account.avatar.host", "http://127.0.0.1"),
                System.getProperty("zalriria.update_host", "http://127.0.0.1:8080"),
                System.getProperty("zalriria.eleme.image.host", "http://127.0.0.1:8080/eleme"),
                System.getProperty("zalriria.search.topbar", "http://127.0.0.1:8080/"),
                System.getProperty("zalriria.h5.recommend", "http://127.0.0.1:8080/h5/recommend.htm"),
                System.getProperty("zalriria.h5.chaoshi", "http://127.0.0.1:8080/h5/chaoshi.htm")};
    }

    /** Listens on each distinct http or https host:port of this machine that the settings name. */
    public static DataServer start(File dir) throws IOException {
        DataServer data = new DataServer(dir);
        Set<InetSocketAddress> listened = new LinkedHashSet<InetSocketAddress>();
        for (String address : addresses()) {
            URI uri = URI.create(address);
            InetSocketAddress at = new InetSocketAddress(uri.getHost(), port(uri));
            if (!uri.getScheme().startsWith("http") || !local(at.getAddress()) || !listened.add(at)) continue;
            try {
                HttpServer server = "https".equals(uri.getScheme()) ? tls(at) : HttpServer.create(at, 0);
                server.createContext("/", data);
                server.start();
                data.servers.add(server);
                System.out.println("server: " + dir + " answers on " + uri.getScheme() + "://" + uri.getHost() + ":" + at.getPort());
            } catch (IOException e) {
                System.out.println("server: can't listen on " + at + ": " + e.getMessage());
            }
        }
        return data;
    }

    private static int port(URI uri) {
        return uri.getPort() >= 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
    }

    /** The key store at KEYS, which the start trusts and the TLS servers serve. */
    public static KeyStore keys() throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream(KEYS)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYS_PASSWORD.toCharArray());
            return keys;
        }
    }

    /** A TLS server with the key pair made here for 127.0.0.1. */
    private static HttpServer tls(InetSocketAddress at) throws IOException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys(), KEYS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(at, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static boolean local(InetAddress address) throws IOException {
        return address != null && (address.isLoopbackAddress() || address.isAnyLocalAddress()
                || NetworkInterface.getByInetAddress(address) != null);
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = exchange.getRequestURI().getRawQuery() + "&" + new String(read(exchange.getRequestBody()), "UTF-8");
        URI mtop = URI.create(MtopSetting.getGateway());
        String[] call = path.startsWith(mtop.getPath() + "/") && exchange.getLocalAddress().getPort() == port(mtop)
                ? path.substring(mtop.getPath().length() + 1).split("/") : new String[0];
        File file;
        byte[] body;
        String type = "application/json;charset=UTF-8";
        if (("&" + form + "&").contains("&method=" + LICENCE_CHECK + "&")) {
            file = null;
            body = "{\"deg_game_store_vi_license_check_response\":{\"state\":\"UNLICENSED\"}}".getBytes("UTF-8");
        } else if (call.length == 2) {
            file = new File(dir, "mtop/" + call[0] + ".json");
            String data = file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8").trim() : null;
            String ret = data == null ? "FAIL_SYS_API_NOT_FOUNDED::no " + file : "SUCCESS::ok";
            body = (holdsRet(data) ? data
                    : "{\"api\":\"" + call[0] + "\",\"v\":\"" + call[1] + "\",\"ret\":[\"" + ret + "\"],\"data\":"
                    + (data == null ? "{}" : data) + "}").getBytes("UTF-8");
        } else {
            file = new File(dir, "http" + path);
            if (file.isDirectory()) file = new File(file, param(form, "api"));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            String guessed = URLConnection.guessContentTypeFromName(path);
            type = guessed != null ? guessed : type;
        }
        File headers = file == null ? null : new File(file.getPath() + ".headers");
        boolean headed = headers != null && headers.isFile();
        int status = body == null ? 404 : 200;
        for (String line : headed ? Files.readAllLines(headers.toPath()) : new ArrayList<String>()) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            if (body == null && "Location".equalsIgnoreCase(line.substring(0, colon).trim())) status = 302;
        }
        System.out.println("server: " + exchange.getRequestMethod() + " " + path + " -> "
                + (file == null ? "refused licence" : file + (file.isFile() ? "" : " (none)") + (headed ? " + " + headers.getName() : "")));
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    private static boolean holdsRet(String data) {
        try {
            return data != null && new JSONObject(data).has("ret");
        } catch (JSONException e) {
            return false;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
