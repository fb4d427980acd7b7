// Stand-in for the web servers the app reaches by fixed URLs: its own back end (tourismCount.php,
// tourismCommentList.php, tourismCommentCount.php, addCommentForInpuSpot.php,
// updateAccessRankingForInpuSpot.php, addTicketHistory.php), the Yahoo web APIs (weather /v1/place,
// local search, geocoder, reverse geocoder) and the spot image hosts (/tourism/<desc_symbol>.jpg).
// One local HTTP server on 127.0.0.1 answers them all from the request, its own memory and the
// place list /localweb/places.json; the JVM settings http.proxyHost/http.proxyPort (and
// java.protocol.handler.pkgs=localweb for https) send every app URL here, whatever its host.
package localweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The local web server. State (comments, access counts, routes) lives in memory, one copy per
 * running server.
 */
public class WebStandIn implements HttpHandler {
    private static final DateTimeFormatter COMMENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter WEATHER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter WEATHER_DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    private static final DateTimeFormatter WEATHER_CLOCK = DateTimeFormatter.ofPattern("HH時mm分");
    private static final Pattern IMAGE_PATH = Pattern.compile("/tourism/([^/]+)\\.jpg");

    private static HttpServer server;
    private static int serverPort;

    /** Comments per spot symbol, each {text, time}, oldest first. */
    private final Map<String, List<String[]>> comments = new HashMap<>();
    /** Access posts per spot symbol. */
    private final Map<String, Integer> accessCounts = new HashMap<>();
    /** Posted routes, each {airport_from, airport_to}. */
    private final List<String[]> routes = new ArrayList<>();
    /** Places of places.json, each a map of its fields. */
    private final List<Map<String, Object>> places = new ArrayList<>();
    /** Symbols listed in spot_images.txt, which have an image. */
    private final Set<String> imageSymbols = new HashSet<>();

    @SuppressWarnings("unchecked")
    WebStandIn() throws IOException {
        for (Object place : (List<Object>) parse(resource("/localweb/places.json"), new int[1])) {
            places.add((Map<String, Object>) place);
        }
        String images = resource("/localweb/spot_images.txt");
        for (String line : images == null ? new String[0] : images.split("\n")) {
            if (!line.trim().isEmpty()) imageSymbols.add(line.trim());
        }
    }

    /**
     * Starts the server on 127.0.0.1:port (0 for any free port) unless it already runs in this
     * class loader, and returns its port. A port already bound by another copy is returned as is.
     */
    public static synchronized int start(int port) {
        if (server != null) return serverPort;
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", new WebStandIn());
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localweb");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            serverPort = s.getAddress().getPort();
            return serverPort;
        } catch (BindException e) {
            return port;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server on the port args[0] (or the http.proxyPort system property) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort");
        System.out.println("localweb listening on 127.0.0.1:" + start(port));
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> params = formParams(uri.getRawQuery());
            params.putAll(formParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object answer = answer(path, params);
            if (answer instanceof byte[]) {
                // Not image/*: the JDK's URLConnection.getContent would then return an image
                // producer instead of the stream that DetailActivity reads.
                type = "application/octet-stream";
                body = (byte[]) answer;
            } else if (answer == null) {
                status = 404;
                body = json(obj("Error", "not found: " + path)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = json(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = json(obj("Error", String.valueOf(e), "Result", "NG")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer for a path: a JSON value (maps, lists, strings, numbers), image bytes, or null. */
    private synchronized Object answer(String path, Map<String, String> p) throws IOException {
        String symbol = p.get("spot_symbol");
        switch (path) {
            case "/tourismCount.php": {
                List<String> ranking = new ArrayList<>(accessCounts.keySet());
                Collections.sort(ranking);
                ranking.sort(Comparator.comparing(accessCounts::get, Comparator.reverseOrder()));
                return obj("list", ranking);
            }
            case "/tourismCommentCount.php":
                return obj("count", String.valueOf(commentsOf(symbol).size()));
            case "/tourismCommentList.php": {
                List<Object> list = new ArrayList<>();
                for (String[] comment : commentsOf(symbol)) list.add(List.of(comment[0], comment[1]));
                return obj("list", list);
            }
            case "/addCommentForInpuSpot.php": {
                String text = p.get("spot_comment");
                if (isEmpty(symbol) || isEmpty(text)) return obj("Result", "NG");
                comments.computeIfAbsent(symbol, k -> new ArrayList<>())
                        .add(new String[] {text, LocalDateTime.now().format(COMMENT_TIME)});
                return obj("Result", "OK", "count", String.valueOf(commentsOf(symbol).size()));
            }
            case "/updateAccessRankingForInpuSpot.php":
                if (isEmpty(symbol)) return obj("Result", "NG");
                accessCounts.merge(symbol, 1, Integer::sum);
                return obj("Result", "OK", "spot_symbol", symbol, "count", accessCounts.get(symbol));
            case "/addTicketHistory.php": {
                String from = p.get("airport_from");
                String to = p.get("airport_to");
                if (isEmpty(from) || isEmpty(to)) return obj("Result", "NG");
                routes.add(new String[] {from, to});
                int count = 0;
                for (String[] route : routes) {
                    if (route[0].equals(from) && route[1].equals(to)) count++;
                }
                return obj("Result", "OK", "airport_from", from, "airport_to", to, "count", count);
            }
            case "/v1/place":
                // Unlike the real weather service, which reports measured and forecast rainfall,
                // this answer is built only from the coordinates and the clock. Two calls for the
                // same place within the same 10-minute step therefore give the same list.
                return weather(p.get("coordinates"));
            case "/OpenLocalPlatform/V1/localSearch":
                return localSearch(p);
            case "/geocode/V1/geoCoder": {
                String query = p.getOrDefault("query", "");
                List<Object> features = new ArrayList<>();
                for (Map<String, Object> place : places) {
                    String name = (String) place.get("name");
                    String address = (String) place.get("address");
                    // This geocoder only finds entries of places.json whose name or address
                    // contains the query text, so an empty query gives Count 0, and so does any
                    // address not in that list. The real geocoder resolves addresses in general.
                    if (!query.isEmpty() && (name.contains(query) || address.contains(query))) {
                        features.add(obj("Name", name, "Geometry", point(place.get("lng") + "," + place.get("lat")),
                                "Property", obj("Address", address)));
                    }
                }
                return obj("ResultInfo", obj("Count", features.size()), "Feature", features);
            }
            case "/OpenLocalPlatform/V1/reverseGeoCoder": {
                double lat = Double.parseDouble(p.get("lat"));
                double lon = Double.parseDouble(p.get("lon"));
                List<Object> features = new ArrayList<>();
                Map<String, Object> nearest = null;
                for (Map<String, Object> place : places) {
                    // Where the real reverse geocoder gives the address at the point itself, this
                    // one answers with the address of the nearest place in places.json, however
                    // far away it is. As the geometry it echoes the request's own lon and lat.
                    if (nearest == null || km(lat, lon, place) < km(lat, lon, nearest)) nearest = place;
                }
                if (nearest != null) {
                    features.add(obj("Geometry", point(p.get("lon") + "," + p.get("lat")),
                            "Property", obj("Address", nearest.get("address"))));
                }
                return obj("ResultInfo", obj("Count", features.size()), "Feature", features);
            }
            default:
                Matcher m = IMAGE_PATH.matcher(path);
                // Image paths get a PNG of one colour made from the symbol, not a photo, even
                // though the path ends in .jpg. Symbols not listed in spot_images.txt get a 404.
                return m.matches() && imageSymbols.contains(m.group(1)) ? image(m.group(1)) : null;
        }
    }

    private List<String[]> commentsOf(String symbol) {
        return comments.getOrDefault(symbol, Collections.emptyList());
    }

    /**
     * Six entries at 10-minute steps from now, the first an observation. The rainfall follows a
     * wave over the 10-minute steps whose height and phase come from the coordinates, so some
     * entries are 0 and some are not.
     */
    private static Object weather(String coordinates) {
        String[] lngLat = coordinates.split(",");
        double lng = Double.parseDouble(lngLat[0].trim());
        double lat = Double.parseDouble(lngLat[1].trim());
        long step = Instant.now().getEpochSecond() / 600;
        double height = 5 + Math.floorMod(Math.round(lat * 1000) * 31 + Math.round(lng * 1000), 56);
        double phase = lat * 7 + lng * 13;
        List<Object> weathers = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochSecond((step + i) * 600), ZoneId.systemDefault());
            double rain = Math.round(height * Math.sin(phase + Math.floorMod(step + i, 6) * Math.PI / 3) * 10) / 10.0;
            weathers.add(obj("Type", i == 0 ? "observation" : "forecast", "Date", time.format(WEATHER_TIME),
                    "Rainfall", Math.max(0.0, rain)));
        }
        LocalDateTime first = LocalDateTime.ofInstant(Instant.ofEpochSecond(step * 600), ZoneId.systemDefault());
        String name = "地点(" + lngLat[0].trim() + "," + lngLat[1].trim() + ")の" + first.format(WEATHER_DAY) + " "
                + first.format(WEATHER_CLOCK) + "から60分間の天気情報";
        return obj("ResultInfo", obj("Count", 1), "Feature", List.of(obj("Name", name,
                "Geometry", point(coordinates), "Property", obj("WeatherList", obj("Weather", weathers)))));
    }

    /** Places with a gc code starting with gc within dist km of lat/lon, nearest first, at most results. */
    @SuppressWarnings("unchecked")
    private Object localSearch(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat"));
        double lon = Double.parseDouble(p.get("lon"));
        double dist = p.containsKey("dist") ? Double.parseDouble(p.get("dist")) : Double.MAX_VALUE;
        int results = p.containsKey("results") ? Integer.parseInt(p.get("results")) : 10;
        String gc = p.getOrDefault("gc", "");
        List<Map<String, Object>> hits = new ArrayList<>();
        // Only the places of places.json are searched, where the real local search covers its own
        // data set.
        for (Map<String, Object> place : places) {
            boolean genre = false;
            for (Object code : (List<Object>) place.get("gc")) genre |= ((String) code).startsWith(gc);
            if (genre && km(lat, lon, place) <= dist) hits.add(place);
        }
        hits.sort(Comparator.comparingDouble(place -> km(lat, lon, place)));
        List<Object> features = new ArrayList<>();
        for (Map<String, Object> place : hits.subList(0, Math.min(results, hits.size()))) {
            Object coupon = place.get("coupon");
            Map<String, Object> property = obj("Yomi", place.get("yomi"), "Address", place.get("address"),
                    "Tel1", place.get("tel"), "ParkingFlag", String.valueOf(place.get("parking")),
                    "SmartPhoneCouponFlag", String.valueOf(coupon != null));
            if (coupon != null) property.put("Coupon", List.of(obj("SmartPhoneUrl", coupon)));
            features.add(obj("Name", place.get("name"), "Geometry", point(place.get("lng") + "," + place.get("lat")),
                    "Category", place.get("category"), "Description", place.get("description"), "Property", property));
        }
        return obj("ResultInfo", obj("Count", features.size()), "Feature", features);
    }

    /** A small PNG in one colour taken from the symbol. */
    private static byte[] image(String symbol) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = symbol.hashCode() & 0xFFFFFF;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> point(String lngLat) {
        return obj("Type", "point", "Coordinates", lngLat);
    }

    /** Haversine distance in km from lat/lng to the place. */
    private static double km(double lat, double lng, Map<String, Object> place) {
        double lat2 = (Double) place.get("lat");
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians((Double) place.get("lng") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Splits at '&' and each part's first '='; each piece is URL-decoded as UTF-8, or kept raw if that fails. */
    private static Map<String, String> formParams(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : text == null ? new String[0] : text.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            map.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = WebStandIn.class.getResourceAsStream(name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null; non-ASCII as \\uXXXX. */
    private static String json(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Reads the JSON value at pos[0] (objects, arrays, strings, numbers as Double, booleans, null). */
    private static Object parse(String s, int[] pos) {
        char c = s.charAt(skipSpace(s, pos));
        if (c == '{' || c == '[') {
            boolean isObject = c == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            pos[0]++;
            while ((c = s.charAt(skipSpace(s, pos))) != '}' && c != ']') {
                if (c == ',') {
                    pos[0]++;
                } else if (isObject) {
                    String key = (String) parse(s, pos);
                    skipSpace(s, pos);
                    pos[0]++;
                    map.put(key, parse(s, pos));
                } else {
                    list.add(parse(s, pos));
                }
            }
            pos[0]++;
            return isObject ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (pos[0]++; (c = s.charAt(pos[0]++)) != '"'; sb.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(pos[0]++);
                if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
                else if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
                    pos[0] += 4;
                }
            }
            return sb.toString();
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]);
        if (word.equals("null")) return null;
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        return Double.valueOf(word);
    }

    private static int skipSpace(String s, int[] pos) {
        while (Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
        return pos[0];
    }
}
