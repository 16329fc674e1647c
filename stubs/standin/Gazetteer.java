/** 地名表：高德地理编码与谷歌 Places 两个替代实现共用的小数据（/standin/gazetteer.tsv），代替它们无法访问的服务器。 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 数据文件每行一条，以制表符分隔：id、名称、地址、城市、省/州、国家（ISO 两字母）、纬度、经度；
 * 以 # 开头的行是注释。中国的条目坐标为 GCJ-02（国内地图上的坐标），其余为 WGS-84。
 */
public final class Gazetteer {

    public static final String RESOURCE = "/standin/gazetteer.tsv";

    /** 一个地点 */
    public static final class Entry {
        public final String id, name, address, city, province, country;
        public final double latitude, longitude;

        Entry(String[] c) {
            id = c[0];
            name = c[1];
            address = c[2];
            city = c[3];
            province = c[4];
            country = c[5];
            latitude = Double.parseDouble(c[6]);
            longitude = Double.parseDouble(c[7]);
        }

        /** 完整地址：中国的按 省+市+地址 连写（直辖市省市相同只写一次），其余按 “地址, 城市, 省/州” */
        public String formatAddress() {
            if ("CN".equals(country)) {
                return (province.equals(city) ? "" : province) + city + address;
            }
            StringBuilder sb = new StringBuilder(address);
            for (String part : new String[]{city, province}) {
                if (!part.isEmpty() && !sb.toString().contains(part)) {
                    sb.append(", ").append(part);
                }
            }
            return sb.toString();
        }
    }

    private static List<Entry> entries;

    private Gazetteer() {
    }

    /** 全部条目（首次调用时读入） */
    public static synchronized List<Entry> all() {
        if (entries == null) {
            entries = Collections.unmodifiableList(load());
        }
        return entries;
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<>();
        InputStream in = Gazetteer.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("类路径上缺少 " + RESOURCE);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] columns = line.split("\t", -1);
                if (columns.length < 8) {
                    throw new IllegalStateException(RESOURCE + " 行的列数不足 8：" + line);
                }
                list.add(new Entry(columns));
            }
        } catch (IOException e) {
            throw new IllegalStateException("读取 " + RESOURCE + " 失败", e);
        }
        return list;
    }

    /**
     * 正向搜索：名称或地址包含 query（不区分大小写）的条目，按文件顺序。
     * city 非空时只要该城市的（“北京”与“北京市”视为同一城市）；countries 非空时只要其中国家的。
     */
    public static List<Entry> search(String query, String city, Collection<String> countries) {
        List<Entry> result = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return result;
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (Entry e : all()) {
            boolean matches = e.name.toLowerCase(Locale.ROOT).contains(q)
                    || e.address.toLowerCase(Locale.ROOT).contains(q);
            if (matches && (isBlank(city) || sameCity(e.city, city)) && inCountries(e, countries)) {
                result.add(e);
            }
        }
        return result;
    }

    /** 是否有该城市的条目 */
    public static boolean hasCity(String city) {
        for (Entry e : all()) {
            if (sameCity(e.city, city)) {
                return true;
            }
        }
        return false;
    }

    public static Entry byId(String id) {
        for (Entry e : all()) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** 离该点最近且不超过 maxMetres 米的条目，没有则为 null */
    public static Entry nearest(double latitude, double longitude, double maxMetres) {
        Entry best = null;
        double bestDistance = maxMetres;
        for (Entry e : all()) {
            double distance = distanceMetres(latitude, longitude, e.latitude, e.longitude);
            if (distance <= bestDistance) {
                best = e;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** 两点间的大圆距离（haversine，米） */
    public static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean inCountries(Entry e, Collection<String> countries) {
        if (countries == null || countries.isEmpty()) {
            return true;
        }
        for (String c : countries) {
            if (e.country.equalsIgnoreCase(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameCity(String a, String b) {
        return !isBlank(a) && !isBlank(b) && cityKey(a).equals(cityKey(b));
    }

    private static String cityKey(String city) {
        String key = city.trim().toLowerCase(Locale.ROOT);
        return key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
