// Stand-in for the app maker's image service (ApiClient's far end), which is not rebuilt here.
// A small HTTP server on loopback whose answers are computed from the images it receives: one face
// per readable picture (score from its brightness and contrast, landmarks from its content box),
// an aged copy, a blend of two parents. It keeps the statistics bodies it receives.
// It is the ad SDK's server too: adx/app_pack answers {"apps":[...]} from the app-pack JSON file
// named by the system property "adx.app_pack_file" (a JSON array of apps, or {"apps":[...]}).
// Start: ImageServerStandIn.start(port, statsFileOrNull), or main(port, statsFile).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class ImageServerStandIn {
    public static final String APP_PACK_FILE_PROPERTY = "adx.app_pack_file";
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final File statsFile;
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, BufferedImage> babies = new ConcurrentHashMap<>();

    private ImageServerStandIn(int port, File statsFile) throws IOException {
        this.statsFile = statsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "image-server-standin");
            t.setDaemon(true);
            return t;
        }));
        route("/face/detect", body -> detect(json(body)));
        route("/face/older", body -> older(json(body)));
        route("/face/baby", body -> baby(json(body), "full"));
        route("/face/baby/preview", body -> baby(json(body), "preview"));
        route("/face/baby/image", body -> baby(json(body), "image"));
        route("/stat/behavior", this::store);
        route("/stat/promotion", this::store);
        route("/adx/app_pack", body -> appPack());
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. statsFile, if not null, gets one JSON body a line. */
    public static ImageServerStandIn start(int port, File statsFile) throws IOException {
        return new ImageServerStandIn(port, statsFile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File stats = args.length > 1 ? new File(args[1]) : null;
        System.out.println(start(port, stats).getBaseUrl());
    }

    /** The value for ApiClient's base address setting (system property aging.server.url). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The JSON bodies received at the statistics paths, in arrival order. */
    public List<String> getUploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Function<String, Object> answer) {
        server.createContext(path, exchange -> {
            int status = 200;
            byte[] out;
            try {
                out = gson.toJson(answer.apply(readText(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private Object store(String body) {
        uploads.add(body);
        if (statsFile != null) {
            synchronized (this) {
                try (FileOutputStream os = new FileOutputStream(statsFile, true)) {
                    os.write((body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("received", uploads.size());
        return answer;
    }

    private JsonObject appPack() {
        String path = System.getProperty(APP_PACK_FILE_PROPERTY);
        if (path == null) {
            throw new IllegalStateException("No app pack file named (" + APP_PACK_FILE_PROPERTY + ")");
        }
        JsonElement pack;
        try {
            pack = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (pack.isJsonArray()) {
            JsonObject answer = new JsonObject();
            answer.add("apps", pack);
            return answer;
        }
        return pack.getAsJsonObject();
    }

    private Map<String, Object> detect(JsonObject body) {
        List<Object> faces = new ArrayList<>();
        JsonElement list = body.get("imageBase64List");
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : (JsonArray) list) {
                BufferedImage image = decode(item.isJsonNull() ? null : item.getAsString());
                if (image != null) {
                    faces.add(face(image));
                }
            }
        }
        return results(faces, null, null);
    }

    private Map<String, Object> older(JsonObject body) {
        BufferedImage image = decode(text(body, "imageBase64"));
        if (image == null) {
            return results(list(), null, null);
        }
        // Aged copy: grey, darkened by a fifth.
        BufferedImage aged = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int grey = (int) (luminance(image.getRGB(x, y)) * 0.8);
                aged.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
            }
        }
        return results(list(face(image)), encode(aged), null);
    }

    /** full: the blend; preview: a half-size copy and a key kept for image; image: the kept blend. */
    private Map<String, Object> baby(JsonObject body, String mode) {
        BufferedImage blend = "image".equals(mode) ? babies.get(String.valueOf(text(body, "babyFileName"))) : null;
        if (blend == null) {
            BufferedImage dad = decode(text(body, "templateImageBase64"));
            BufferedImage mom = decode(text(body, "mergeImageBase64"));
            if (dad == null || mom == null) {
                return results(list(), null, null);
            }
            blend = blend(dad, mom);
        }
        List<Object> faces = list(face(blend));
        if ("preview".equals(mode)) {
            String key = UUID.randomUUID() + ".jpg";
            babies.put(key, blend);
            return results(faces, encode(scale(blend, Math.max(1, blend.getWidth() / 2),
                    Math.max(1, blend.getHeight() / 2))), key);
        }
        return results(faces, encode(blend), null);
    }

    private static BufferedImage blend(BufferedImage dad, BufferedImage mom) {
        BufferedImage other = scale(mom, dad.getWidth(), dad.getHeight());
        BufferedImage out = new BufferedImage(dad.getWidth(), dad.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int a = dad.getRGB(x, y);
                int b = other.getRGB(x, y);
                int rgb = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    rgb |= ((((a >> shift) & 0xFF) + ((b >> shift) & 0xFF)) / 2) << shift;
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    /** Nearest-neighbour resize. */
    private static BufferedImage scale(BufferedImage image, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.setRGB(x, y, image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height));
            }
        }
        return out;
    }

    /**
     * Score 55..100 from contrast (spread of luminance) and exposure (mean near mid grey). The
     * landmarks sit in the content box: the pixels that differ from the corners' colour.
     */
    private static Map<String, Object> face(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int step = Math.max(1, (int) Math.sqrt((double) w * h / 10000));
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        int back = image.getRGB(0, 0);
        int[] corners = {image.getRGB(w - 1, 0), image.getRGB(0, h - 1), image.getRGB(w - 1, h - 1)};
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int rgb = image.getRGB(x, y);
                double lum = luminance(rgb);
                sum += lum;
                sumSq += lum * lum;
                n++;
                if (distance(rgb, back) > 40 && distance(rgb, corners[0]) > 40
                        && distance(rgb, corners[1]) > 40 && distance(rgb, corners[2]) > 40) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        double mean = sum / n;
        double spread = Math.sqrt(Math.max(0, sumSq / n - mean * mean));
        double score = 55 + 35 * Math.min(1, spread / 64) + 10 * (1 - Math.abs(mean - 128) / 128);
        if (right - left < 4 || bottom - top < 4) {
            left = 0;
            top = 0;
            right = w - 1;
            bottom = h - 1;
        }
        float l = left;
        float t = top;
        float bw = right - left;
        float bh = bottom - top;
        Map<String, Object> leftEye = node(l + 0.3f * bw, t + 0.4f * bh, node(l + 0.3f * bw, t + 0.3f * bh));
        Map<String, Object> rightEye = node(l + 0.7f * bw, t + 0.4f * bh, node(l + 0.7f * bw, t + 0.3f * bh));
        Map<String, Object> mouth = node(l + 0.5f * bw, t + 0.75f * bh,
                node(l + 0.38f * bw, t + 0.75f * bh), node(l + 0.62f * bw, t + 0.75f * bh),
                node(l + 0.5f * bw, t + 0.95f * bh));
        Map<String, Object> face = new LinkedHashMap<>();
        face.put("score", (float) Math.round(score * 10) / 10);
        face.put("nodeList", list(node(l + 0.5f * bw, t + 0.55f * bh, leftEye, rightEye, mouth)));
        return face;
    }

    @SafeVarargs
    private static Map<String, Object> node(float x, float y, Map<String, Object>... children) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("x", x);
        node.put("y", y);
        node.put("nodeList", list((Object[]) children));
        return node;
    }

    private static Map<String, Object> results(List<Object> faces, String result, String babyFileName) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("faceList", faces);
        out.put("result", result);
        out.put("babyFileName", babyFileName);
        return out;
    }

    /** A plain ArrayList: Gson writes it without reflective access to JDK internals. */
    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    private static double luminance(int rgb) {
        return 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
    }

    private static int distance(int a, int b) {
        int d = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            d = Math.max(d, Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)));
        }
        return d;
    }

    /** Null for a missing, non-base64 or non-image text. Line breaks (Android's Base64.DEFAULT) are allowed. */
    private static BufferedImage decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private JsonObject json(String body) {
        JsonObject object = gson.fromJson(body, JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
