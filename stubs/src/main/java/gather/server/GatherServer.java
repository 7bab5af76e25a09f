/*
 * Gather server: a stand-in for the organisation's back end of the gather app (not part of the
 * app; JDK HTTP server + Gson only). It plays, on localhost:
 *   /plat  the platform SOAP endpoint (searchAppVersion),
 *   /org   the organisation's SOAP endpoint (every other app operation, JSON in one parameter),
 *   /cmn   the common-services SOAP endpoint (bankNoAnalyze, bankCardOcr, bankCardElementsCheck;
 *          arg0/arg1 credentials, arg2 data type, arg3 JSON),
 *   /oss/<bucket>/<key>  the OSS object store (signed PUT upload, HEAD metadata).
 * The operations work on GatherService's data: a seed file (stubs/seed/gather-seed.json, or
 * -Dgather.server.seed=FILE) kept in memory, plus the files uploaded under a data directory
 * (-Dgather.server.data=DIR, else a new temporary directory).
 * Start: java -cp <classes>:gson.jar gather.server.GatherServer [port]   (default 18080)
 * In tests: GatherServer.start(0) (a free port, returned), GatherServer.stop().
 */
package gather.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public final class GatherServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static HttpServer server;
    private static ExecutorService executor;
    private static GatherService service;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(GatherServer::stop));
        System.out.println("gather server: http://127.0.0.1:" + port + " (/plat /org /cmn /oss), seed "
                + service.seedFile + ", files in " + service.dataDir);
    }

    /** Starts the server on 127.0.0.1 with fresh seed data; port 0 takes a free port. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        service = new GatherService();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        for (String endpoint : new String[]{"/plat", "/org", "/cmn"}) {
            server.createContext(endpoint, GatherServer::handleSoap);
        }
        server.createContext("/oss/", GatherServer::handleOss);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            service.close();
            server = null;
        }
    }

    public static synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The running server's data (tests read and change it). */
    public static synchronized GatherService service() {
        return service;
    }

    // ---------------------------------------------------------------- SOAP

    static void handleSoap(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getHttpContext().getPath().substring(1);
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain;charset=utf-8", "只接受 POST 的 SOAP 请求");
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = child(document.getDocumentElement(), "Body");
            Element call = body == null ? null : child(body, null);
            if (call == null) {
                fault(exchange, "Client", "请求没有操作");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host);
            String json = service.call(endpoint, call.getLocalName(), params, base);
            if (json == null) {
                fault(exchange, "Client", "端点 /" + endpoint + " 没有操作 " + call.getLocalName());
                return;
            }
            String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                    + "\"><soap:Body><ns1:" + call.getLocalName() + "Response xmlns:ns1=\"" + escape(ns)
                    + "\"><return>" + escape(json) + "</return></ns1:" + call.getLocalName()
                    + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "text/xml;charset=utf-8", answer);
        } catch (Exception e) {
            e.printStackTrace();
            fault(exchange, "Server", String.valueOf(e));
        }
    }

    static void fault(HttpExchange exchange, String code, String text) throws IOException {
        send(exchange, 500, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SOAP_ENV + "\"><soap:Body><soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    static Element child(Node parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------------------------------------------------------- OSS object store

    static void handleOss(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rest = exchange.getRequestURI().getPath().substring("/oss/".length());
            int slash = rest.indexOf('/');
            Headers headers = exchange.getRequestHeaders();
            if (slash <= 0 || slash == rest.length() - 1) {
                ossError(exchange, 400, "InvalidObjectName", "缺少对象名");
                return;
            }
            String bucket = rest.substring(0, slash);
            String key = rest.substring(slash + 1);
            String md5 = nullToEmpty(headers.getFirst("Content-MD5"));
            String refusal = service.checkOssRequest(method, bucket, key, md5,
                    nullToEmpty(headers.getFirst("Content-Type")), nullToEmpty(headers.getFirst("Date")),
                    canonicalOssHeaders(headers), nullToEmpty(headers.getFirst("Authorization")));
            if (refusal != null) {
                int status = "NoSuchBucket".equals(refusal) ? 404 : "InvalidObjectName".equals(refusal) ? 400 : 403;
                ossError(exchange, status, refusal, "请求被拒绝");
                return;
            }
            File file = service.objectFile(bucket, key);
            if ("PUT".equals(method)) {
                byte[] body = readAll(exchange.getRequestBody());
                String etag = service.putObject(bucket, key, body, md5, nullToEmpty(headers.getFirst("Content-Type")));
                if (etag == null) {
                    ossError(exchange, 400, "InvalidDigest", "Content-MD5 与内容不符");
                    return;
                }
                exchange.getResponseHeaders().set("ETag", "\"" + etag.toUpperCase() + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if ("HEAD".equals(method)) {
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Headers answer = exchange.getResponseHeaders();
                answer.set("Content-Type", service.objectContentType(bucket, key));
                answer.set("ETag", "\"" + GatherService.md5Hex(file).toUpperCase() + "\"");
                // OSS answers HEAD with the object's size in Content-Length. Here the size is set
                // in x-oss-object-size, and this code sets no Content-Length.
                answer.set("x-oss-object-size", String.valueOf(file.length()));
                // Last-Modified is written in Date.toString form in the server's local time zone,
                // not in the GMT HTTP-date form that OSS sends.
                answer.set("Last-Modified", new java.util.Date(file.lastModified()).toString());
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Every other method, GET and DELETE included, is refused with 405, whereas OSS
                // itself serves GET to download and DELETE to remove an object.
                ossError(exchange, 405, "MethodNotAllowed", "只支持 PUT 和 HEAD");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ossError(exchange, 500, "InternalError", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    static String canonicalOssHeaders(Headers headers) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) {
                lines.add(name + ":" + header.getValue().get(0) + "\n");
            }
        }
        Collections.sort(lines);
        return String.join("", lines);
    }

    static void ossError(HttpExchange exchange, int status, String code, String message) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        send(exchange, status, "application/xml;charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + escape(code) + "</Code><Message>"
                        + escape(message) + "</Message></Error>");
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[16 * 1024];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
