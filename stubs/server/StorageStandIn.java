/*
 * Stand-in for the outside object storage service that the storage SDK (com.qiniu.android.storage)
 * uploads the feedback pictures, log archives and avatars to. A small server on this machine built on
 * the JDK, doing the service's work for the calls the SDK makes:
 * - GET /v2/query?ak=&bucket= (the SDK's zone query): the up hosts of the bucket, which are this server;
 * - POST / (the SDK's form upload: multipart token, file, crc32): checks the upload token
 *   (access key, HMAC-SHA1 signature by the stand-in's secret key, deadline), the crc32, stores the
 *   bytes and answers {"key","hash"} (key: the content hash, as the service does when no key is given);
 *   a bad token gets 401 with the {"error"} body the SDK reads.
 * - GET /<key>: the stored bytes, as the bucket's public domain serves them (the tunnel takes any host).
 * - an HTTP proxy port for CONNECT tunnels: the SDK asks its zone query over HTTPS, so the tunnel ends the
 *   TLS with a certificate made on this machine for the host asked for (keytool, signed by a CA made once
 *   per JVM, see trustStore()) and hands the plain HTTP to the server above. Tests point the JVM at it
 *   with https.proxyHost/https.proxyPort (proxyHost(), proxyPort()) and javax.net.ssl.trustStore.
 *   The zone query names this port as the up host: it also takes uploads straight, over TLS (loopback skips the proxy).
 * Upload tokens are issued by the API stand-in through uploadToken(bucket), as an API server holding the
 * storage keys does. TideStandInServer starts and stops this server with itself.
 */
package server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StorageStandIn {
    private static final String PASS = "standin";
    private static StorageStandIn running;

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final SecureRandom random = new SecureRandom();
    /** Made at each start, so the SDK's zone cache (kept per access key and bucket) never names an old server. */
    private final String accessKey = TideStandInServer.hex(random, 10);
    private final byte[] secretKey = TideStandInServer.hex(random, 20).getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<String, SSLContext> tlsByHost = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "storage-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final ServerSocket proxy;

    private StorageStandIn() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        http.start();
        proxy = new ServerSocket(0, 50, loopback);
        threads.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    threads.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static synchronized void start() throws IOException {
        stop();
        running = new StorageStandIn();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            try {
                running.proxy.close();
            } catch (IOException ignored) {
            }
            running.threads.shutdownNow();
            running = null;
        }
    }

    public static synchronized String proxyHost() {
        return running.proxy.getInetAddress().getHostAddress();
    }

    public static synchronized int proxyPort() {
        return running.proxy.getLocalPort();
    }

    /** The bytes stored under key, or null. */
    public static synchronized byte[] stored(String key) {
        return running == null ? null : running.stored.get(key);
    }

    /** An upload token for bucket, valid for an hour: accessKey:urlsafe-base64(HMAC-SHA1(policy)):urlsafe-base64(policy). */
    public static synchronized String uploadToken(String bucket) {
        if (running == null) throw new IllegalStateException("storage stand-in not started");
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(running.json.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return running.accessKey + ":" + running.sign(encoded) + ":" + encoded;
    }

    /**
     * The PKCS12 trust store (password "standin") holding the CA that signs the tunnel's certificates; made
     * once per JVM in a temp directory, whose path the system property tide.standin.tls keeps.
     */
    public static synchronized String trustStore() throws IOException {
        File dir = tlsDir();
        File trust = new File(dir, "trust.p12");
        if (!trust.exists()) {
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=Stand-in CA",
                    "-ext", "bc:c", "-validity", "30", "-keystore", dir + "/ca.p12", "-storetype", "PKCS12", "-storepass", PASS);
            keytool("-exportcert", "-rfc", "-alias", "ca", "-keystore", dir + "/ca.p12", "-storepass", PASS, "-file", dir + "/ca.pem");
            keytool("-importcert", "-noprompt", "-alias", "ca", "-file", dir + "/ca.pem", "-keystore", trust.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASS);
        }
        return trust.getPath();
    }

    private static File tlsDir() throws IOException {
        String path = System.getProperty("tide.standin.tls");
        if (path == null) {
            path = Files.createTempDirectory("storage-stand-in-tls").toString();
            System.setProperty("tide.standin.tls", path);
        }
        return new File(path);
    }

    private static void keytool(String... args) throws IOException {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(TideStandInServer.readAll(process.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** A server TLS context for host: a key pair with a certificate for that name, signed by the CA. */
    private static synchronized SSLContext tlsFor(String host) throws Exception {
        File dir = tlsDir();
        trustStore();
        String name = host.replaceAll("[^A-Za-z0-9.-]", "_");
        File keys = new File(dir, name + ".p12");
        File cert = new File(dir, name + ".pem");
        if (!cert.exists()) {
            keytool("-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + name,
                    "-validity", "30", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS);
            keytool("-certreq", "-alias", "leaf", "-keystore", keys.getPath(), "-storepass", PASS, "-file", dir + "/" + name + ".csr");
            String san = host.matches("[0-9.]+") ? "ip:" + host : "dns:" + host;
            keytool("-gencert", "-rfc", "-alias", "ca", "-keystore", dir + "/ca.p12", "-storepass", PASS, "-validity", "30",
                    "-ext", "SAN=" + san, "-infile", dir + "/" + name + ".csr", "-outfile", cert.getPath());
        }
        KeyStore own = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            own.load(in, PASS.toCharArray());
        }
        CertificateFactory x509 = CertificateFactory.getInstance("X.509");
        Certificate[] chain = new Certificate[2];
        try (InputStream leaf = new FileInputStream(cert); InputStream ca = new FileInputStream(dir + "/ca.pem")) {
            chain[0] = x509.generateCertificate(leaf);
            chain[1] = x509.generateCertificate(ca);
        }
        KeyStore server = KeyStore.getInstance("PKCS12");
        server.load(null, null);
        server.setKeyEntry("leaf", (PrivateKey) own.getKey("leaf", PASS.toCharArray()), PASS.toCharArray(), chain);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(server, PASS.toCharArray());
        // The first provider's TLS (under Robolectric: Conscrypt, with which the JDK's own TLS fails to start).
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- CONNECT tunnel

    /**
     * One connection to the proxy port: a CONNECT tunnel, or TLS straight to this port as the up host, which goes
     * through a CONNECT tunnel of this port for its address.
     */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first == 'C') {
                tunnel(c, ("C" + readLine(in)).split(" "), in);
                return;
            }
            InetSocketAddress self = (InetSocketAddress) proxy.getLocalSocketAddress();
            try (Socket onward = new Socket(self.getAddress(), self.getPort())) {
                onward.getOutputStream().write(("CONNECT " + c.getLocalAddress().getHostAddress() + ":443 HTTP/1.1\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                readLine(onward.getInputStream());
                readLine(onward.getInputStream());
                onward.getOutputStream().write(first);
                relay(c, onward);
            }
        } catch (Exception e) {
            // the client went away or the handshake failed: the connection closes
        }
    }

    private void tunnel(Socket c, String[] request, InputStream in) throws Exception {
        while (!readLine(in).isEmpty()) {
            // headers of the CONNECT request are not needed
        }
        OutputStream out = c.getOutputStream();
        String host = request[1].substring(0, request[1].lastIndexOf(':'));
        SSLContext tls = tlsByHost.computeIfAbsent(host, h -> {
            try {
                return tlsFor(h);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, host, c.getPort(), true);
        secure.setUseClientMode(false);
        try (Socket plain = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            relay(secure, plain);
        }
    }

    private void relay(Socket a, Socket b) {
        threads.execute(() -> pump(a, b));
        pump(b, a);
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') line.append((char) b);
        }
        if (b < 0 && line.length() == 0) throw new IOException("closed");
        return line.toString();
    }

    // ---------------------------------------------------------------- zone query and upload

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Map<String, Object> body = new LinkedHashMap<>();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] file = method.equals("GET") ? stored.get(path.substring(1)) : null;
        if (file != null) {
            // a stored file by its key, as the bucket's public domain serves it (the app's https://images.example/<key>)
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        if (method.equals("GET") && path.equals("/v2/query")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (!query.contains("ak=" + accessKey + "&")) {
                status = 401;
                body.put("error", "unknown access key");
            } else {
                status = 200;
                // The up host is the proxy port, which takes the SDK's TLS straight.
                String self = proxy.getInetAddress().getHostAddress() + ":" + proxy.getLocalPort();
                Map<String, Object> up = new LinkedHashMap<>();
                for (String kind : new String[] {"acc", "src", "old_acc", "old_src"}) {
                    up.put(kind, Map.of("main", List.of(self)));
                }
                body.put("ttl", 86400);
                body.put("up", up);
            }
        } else if (method.equals("POST") && path.equals("/")) {
            Map<String, byte[]> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    TideStandInServer.readAll(exchange.getRequestBody()));
            status = upload(form, body);
        } else {
            status = 404;
            body.put("error", "no such entry");
        }
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized int upload(Map<String, byte[]> form, Map<String, Object> body) {
        // The form's key field is never read, so a file is always stored under its content hash,
        // while the service stores it under the form's key when the form names one and uses the
        // hash only when it does not.
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = form.get("file");
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey)
                || !MessageDigest.isEqual(sign(parts[2]).getBytes(StandardCharsets.UTF_8), parts[1].getBytes(StandardCharsets.UTF_8))) {
            body.put("error", "bad token");
            return 401;
        }
        Map<?, ?> policy;
        try {
            policy = (Map<?, ?>) json.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            body.put("error", "bad token");
            return 401;
        }
        // Only the deadline is checked here and scope is not, so every bucket shares one store,
        // while the service writes into the bucket that scope names and, with a bucket:key scope,
        // only under that key.
        if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
            body.put("error", "expired token");
            return 401;
        }
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!new String(form.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
                body.put("error", "crc32 not match");
                return 406;
            }
        }
        String key = etag(file);
        stored.put(key, file);
        body.put("hash", key);
        body.put("key", key);
        return 200;
    }

    /** The content hash the stored file is keyed by: urlsafe-base64 of 0x16 + SHA-1 (the service's form for small files). */
    private static String etag(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Here the hash is always 0x16 followed by one SHA-1 over all the bytes, whatever the
            // size. The service uses that form only up to 4 MiB; for larger files it puts 0x96
            // before the SHA-1 of the 4 MiB blocks' SHA-1 digests.
            out.write(0x16);
            out.write(MessageDigest.getInstance("SHA-1").digest(data));
            return b64(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return fields;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
