// 应用服务器 LocationMockServer（此处无法获得）的替代程序：在本机实现 WebService 所调用的五个接口
package locationmockserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器的替代程序，只监听 127.0.0.1，路径与应用调用的一致（/LocationMockServer/v1/...）：
 * getKey 给出启动时生成的 RSA 公钥（Base64 文本）；sync 按 deviceCode 保存设备记录（新设备分配 indexCode）并返回该记录；
 * suggest 保存提交的建议并返回 true；checkUpdate?merchant=X 返回数据文件中该渠道的版本信息（未知渠道返回 null）；
 * getAdInfos 返回数据文件中的广告列表。设备与建议只保存在内存中。
 * 用法：java locationmockserver.LocationMockServer [端口，默认 8080] [数据文件路径，默认内置的 server-data.json]
 */
public class LocationMockServer {
    private static final String BASE = "/LocationMockServer/v1/";
    private static final String DEFAULT_DATA = "/locationmockserver/server-data.json";
    /** 应用各 bean 自己的属性（默认设置的 Jackson 遇到未知属性会失败，所以应答只含这些） */
    private static final List<String> AUTH_PROPS = Arrays.asList("id", "indexCode", "deviceCode", "currentTimes",
            "historyTimes", "watchAdTimes", "clickAdTimes", "needUpdateStatus", "version", "merchant",
            "languageInfo", "deviceInfo", "createTime", "updateTime");
    private static final List<String> AD_PROPS = Arrays.asList("id", "status", "startDate", "endDate");
    private static final List<String> VERSION_PROPS = Arrays.asList("version", "mustUpdateVersion");

    private final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private final Map<String, Map<String, Object>> versions = new LinkedHashMap<>();
    private final List<Map<String, Object>> adInfos = new ArrayList<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> suggests = new ArrayList<>();
    private final String publicKey;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LocationMockServer(int port, Path dataFile) throws IOException, NoSuchAlgorithmException {
        loadData(dataFile);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** 启动服务器：port 为 0 时任取一个空闲端口；dataFileOrNull 为 null 时用内置数据 */
    public static LocationMockServer start(int port, Path dataFileOrNull) throws IOException {
        try {
            return new LocationMockServer(port, dataFileOrNull);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("无法生成 RSA 秘钥", e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        LocationMockServer s = start(port, data);
        // 服务线程不是守护线程，main 返回后程序继续运行，Ctrl+C 结束
        System.out.println("LocationMockServer 已启动：" + s.getUrl() + "（应用以 -Dfakergps.server.url=" + s.getUrl() + " 指向它）");
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** 应用的 fakergps.server.url 应取的值，如 http://127.0.0.1:8080 */
    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getPublicKey() { return publicKey; }

    /** 某设备保存的记录（副本），没有则为 null */
    public synchronized Map<String, Object> getDevice(String deviceCode) {
        Map<String, Object> record = devices.get(deviceCode);
        return record == null ? null : new LinkedHashMap<>(record);
    }

    public synchronized List<Map<String, Object>> getDevices() { return new ArrayList<>(devices.values()); }

    /** 收到的全部建议（按到达顺序） */
    public synchronized List<Map<String, Object>> getSuggests() { return new ArrayList<>(suggests); }

    private void loadData(Path dataFile) throws IOException {
        Map<String, Object> data;
        try (InputStream in = dataFile != null ? Files.newInputStream(dataFile)
                : LocationMockServer.class.getResourceAsStream(DEFAULT_DATA)) {
            if (in == null) {
                throw new IOException("找不到内置数据文件 " + DEFAULT_DATA);
            }
            data = mapper.readValue(in, new TypeReference<Map<String, Object>>() { });
        }
        Map<String, Map<String, Object>> v = mapper.convertValue(data.getOrDefault("versions", Collections.emptyMap()),
                new TypeReference<Map<String, Map<String, Object>>>() { });
        // 没有 version 的渠道视为未知（否则应用比较版本时会出空指针）
        v.forEach((merchant, info) -> { if (info != null && info.get("version") != null) versions.put(merchant, only(info, VERSION_PROPS)); });
        List<Map<String, Object>> ads = mapper.convertValue(data.getOrDefault("adInfos", Collections.emptyList()),
                new TypeReference<List<Map<String, Object>>>() { });
        ads.forEach(ad -> adInfos.add(only(ad, AD_PROPS)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(BASE.length());
            String method = ex.getRequestMethod();
            if (name.equals("getKey") && method.equals("GET")) {
                send(ex, 200, "text/plain; charset=utf-8", publicKey);
            } else if (name.equals("sync") && method.equals("POST")) {
                Map<String, Object> posted = mapper.readValue(ex.getRequestBody(), new TypeReference<Map<String, Object>>() { });
                Object deviceCode = posted == null ? null : posted.get("deviceCode");
                if (deviceCode == null || deviceCode.toString().trim().isEmpty()) {
                    send(ex, 400, "text/plain; charset=utf-8", "缺少 deviceCode");
                    return;
                }
                json(ex, sync(deviceCode.toString(), posted));
            } else if (name.equals("suggest") && method.equals("POST")) {
                List<Map<String, Object>> list = mapper.readValue(ex.getRequestBody(), new TypeReference<List<Map<String, Object>>>() { });
                synchronized (this) { suggests.addAll(list); }
                json(ex, true);
            } else if (name.equals("checkUpdate") && method.equals("GET")) {
                // 未知渠道答 null：应用记下日志，不改任何配置
                json(ex, versions.get(queryParam(ex, "merchant")));
            } else if (name.equals("getAdInfos") && method.equals("GET")) {
                json(ex, adInfos);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "没有此接口：" + method + " " + name);
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 400, "text/plain; charset=utf-8", "请求无法处理：" + e.getMessage());
        }
    }

    /** 每个 deviceCode 一条记录：新设备分配 indexCode，以后的同步只更新其他字段，indexCode 不变 */
    private synchronized Map<String, Object> sync(String deviceCode, Map<String, Object> posted) {
        Map<String, Object> record = devices.computeIfAbsent(deviceCode, k -> new LinkedHashMap<>());
        String indexCode = record.containsKey("indexCode") ? (String) record.get("indexCode")
                : UUID.randomUUID().toString().replace("-", "");
        record.putAll(only(posted, AUTH_PROPS));
        record.put("indexCode", indexCode);
        return new LinkedHashMap<>(record);
    }

    private static Map<String, Object> only(Map<String, Object> source, List<String> props) {
        Map<String, Object> result = new LinkedHashMap<>();
        props.forEach(p -> { if (source.containsKey(p)) result.put(p, source.get(p)); });
        return result;
    }

    private static String queryParam(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        }
        return null;
    }

    private void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsString(value));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
