package okcut.backend;

import com.sun.net.httpserver.HttpExchange;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back end, which the app reaches at http://api.example/ (api/Api.java,
 * api/ApiService.java) and, for the detection model, at http://detect.example:30080/detect_upload.
 * It serves every call of ApiService from its data file (data/catalogue.json, see Catalogue) on
 * localhost, with the JDK's own HTTP server:
 * <ul>
 * <li>appCameraApi/: checkversion, getAppLaunchPage, getcomprehensive, applistnew, createuserid,
 * activeuser, feedback, errorLog, materialforapp, subjectlist, applist, Adconfiguration;</li>
 * <li>appMagicCutApi/v1.0.1/themePackage and appMagicCutApi/v1.0.4/themePackage;</li>
 * <li>detect_upload: the detection model's stand-in, which cuts the uploaded image with the
 * segmenter stand-in's border-colour rule (Pictures.cutOut);</li>
 * <li>files/...: the files the catalogue lists (see Pictures for those it makes).</li>
 * </ul>
 * What the app sends is kept in a store folder given at start: users/ (one file a user, made by
 * createuserid, with each activeuser), feedback/ and errorlog/ (one folder a log, with its file).
 * <p>
 * Start it in-process with {@link #start(int, File, File)} (its threads are daemons: it ends
 * with the JVM, or at {@link #stop()}), or from the command line:
 * {@code java -cp CLASSES okcut.backend.BackendServer [port [storeDir [dataDir]]]} (port 0 takes
 * any free port; the defaults are target/backend-store and stubs/server/data), which prints the
 * base URL and serves until the process is ended. The app is pointed at it with the system properties
 * okcut.api.url (the base URL) and okcut.detect.url (the detection URL).
 */
public final class BackendServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalogue catalogue;
    private final Set<String> files;
    private final File filesDir;
    private final File storeDir;

    private BackendServer(HttpServer server, ExecutorService executor, Catalogue catalogue, File dataDir, File storeDir) {
        this.server = server;
        this.executor = executor;
        this.catalogue = catalogue;
        this.files = catalogue.files();
        this.filesDir = new File(dataDir, "files");
        this.storeDir = storeDir;
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port     the port, 0 for any free one
     * @param dataDir  the folder of catalogue.json and files/ (stubs/server/data)
     * @param storeDir the folder it keeps what the app sends in; made if missing
     */
    public static BackendServer start(int port, File dataDir, File storeDir) throws IOException {
        byte[] json = Files.readAllBytes(new File(dataDir, "catalogue.json").toPath());
        Map<String, Object> root = Catalogue.map(Json.parse(new String(json, StandardCharsets.UTF_8)));
        if (root == null) {
            throw new IOException("catalogue.json does not hold an object");
        }
        if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
            throw new IOException("cannot make " + storeDir);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer backend = new BackendServer(server, executor, new Catalogue(root), dataDir, storeDir);
        server.createContext("/", exchange -> backend.handle(exchange));
        server.setExecutor(executor);
        // The server's dispatcher thread takes the daemon state of the thread that starts it:
        // started from a daemon thread, it does not keep the JVM of a test or start command alive.
        Thread starter = new Thread(server::start, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL, for okcut.api.url: http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The detection URL, for okcut.detect.url. */
    public String detectUrl() {
        return url() + "detect_upload";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Starts the server, prints its base URL and serves until the process is ended.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File storeDir = new File(args.length > 1 ? args[1] : "target/backend-store");
        File dataDir = new File(args.length > 2 ? args[2] : "stubs/server/data");
        BackendServer backend = start(port, dataDir, storeDir);
        System.out.println(backend.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            Form form = Form.read(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);

            if (path.startsWith(Catalogue.FILES)) {
                serveFile(exchange, method, path.substring(Catalogue.FILES.length()));
                return;
            }
            String wanted = methodOf(path);
            if (wanted == null) {
                sendJson(exchange, 404, message(1, "no such call: " + path));
                return;
            }
            if (!wanted.equals(method)) {
                exchange.getResponseHeaders().set("Allow", wanted);
                sendJson(exchange, 405, message(1, path + " takes " + wanted));
                return;
            }
            sendJson(exchange, 200, answer(path, form));
        } catch (IllegalArgumentException e) {
            sendJson(exchange, 400, message(1, String.valueOf(e.getMessage())));
        } catch (Exception e) {
            sendJson(exchange, 500, message(1, e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** The HTTP method ApiService uses for a path, or null for a path it has not. */
    private static String methodOf(String path) {
        switch (path) {
            case "appCameraApi/getAppLaunchPage":
            case "appCameraApi/getcomprehensive":
            case "appCameraApi/applistnew":
            case "appCameraApi/errorLog":
            case "detect_upload":
                return "POST";
            case "appCameraApi/checkversion":
            case "appCameraApi/createuserid":
            case "appCameraApi/activeuser":
            case "appCameraApi/feedback":
            case "appCameraApi/materialforapp":
            case "appCameraApi/subjectlist":
            case "appCameraApi/applist":
            case "appCameraApi/Adconfiguration":
            case "appMagicCutApi/v1.0.1/themePackage":
            case "appMagicCutApi/v1.0.4/themePackage":
                return "GET";
            default:
                return null;
        }
    }

    private Map<String, Object> answer(String path, Form form) throws IOException {
        switch (path) {
            case "appCameraApi/checkversion":
                return catalogue.version(form);
            case "appCameraApi/getAppLaunchPage":
                return catalogue.launchPage(form);
            case "appCameraApi/getcomprehensive":
                return catalogue.comprehensive(form);
            case "appCameraApi/applistnew":
                return catalogue.appListNew(form);
            case "appCameraApi/createuserid":
                return createUser(form);
            case "appCameraApi/activeuser":
                return activateUser(form);
            case "appCameraApi/feedback":
                storeFeedback(form);
                return catalogue.version(form);
            case "appCameraApi/errorLog":
                return storeErrorLog(form);
            case "appCameraApi/materialforapp":
                return catalogue.materialPackages(form);
            case "appCameraApi/subjectlist":
                return catalogue.subjectList(form);
            case "appCameraApi/applist":
                return catalogue.appList(form);
            case "appCameraApi/Adconfiguration":
                return catalogue.adConfig(form);
            case "appMagicCutApi/v1.0.1/themePackage":
            case "appMagicCutApi/v1.0.4/themePackage":
                return catalogue.themePackages(form);
            default:
                return detect(form);
        }
    }

    // ---- users, feedback, error logs ----

    /** createuserid: a new user, numbered after the highest stored, kept with what the device sent. */
    private synchronized Map<String, Object> createUser(Form form) throws IOException {
        File users = folder("users");
        long highest = 100000;
        String[] names = users.list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d{1,18}\\.json")) {
                    highest = Math.max(highest, Long.parseLong(name.substring(0, name.length() - 5)));
                }
            }
        }
        String userId = String.valueOf(highest + 1);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", userId);
        user.put("created", System.currentTimeMillis());
        user.put("device", new LinkedHashMap<String, Object>(form.fields));
        user.put("activations", new ArrayList<Object>());
        writeJson(new File(users, userId + ".json"), user);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", userId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }

    /** activeuser: records the activation on the stored user the request names. */
    private synchronized Map<String, Object> activateUser(Form form) throws IOException {
        String userId = form.get("userid", "");
        File file = new File(folder("users"), userId + ".json");
        if (!userId.matches("\\d{1,18}") || !file.isFile()) {
            return message(1, "unknown user");
        }
        Map<String, Object> user = Catalogue.map(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        List<Object> activations = Catalogue.list(user.get("activations"));
        if (activations == null) {
            activations = new ArrayList<>();
            user.put("activations", activations);
        }
        Map<String, Object> activation = new LinkedHashMap<>();
        activation.put("time", System.currentTimeMillis());
        activation.put("device", new LinkedHashMap<String, Object>(form.fields));
        activations.add(activation);
        writeJson(file, user);
        return message(0, "active");
    }

    private synchronized void storeFeedback(Form form) throws IOException {
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("time", System.currentTimeMillis());
        feedback.put("fields", new LinkedHashMap<String, Object>(form.fields));
        writeJson(new File(folder("feedback"), nextName(folder("feedback")) + ".json"), feedback);
    }

    /** errorLog: the fields and the attached files, in a folder of their own. */
    private synchronized Map<String, Object> storeErrorLog(Form form) throws IOException {
        File logs = folder("errorlog");
        File dir = new File(logs, nextName(logs));
        if (!dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("time", System.currentTimeMillis());
        fields.put("fields", new LinkedHashMap<String, Object>(form.fields));
        List<Object> attached = new ArrayList<>();
        for (Form.FilePart part : form.files) {
            String name = new File(part.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            if (name.isEmpty() || name.startsWith(".")) {
                name = "attach" + attached.size();
            }
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(part.data);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("part", part.name);
            a.put("file", name);
            a.put("bytes", part.data.length);
            attached.add(a);
        }
        fields.put("files", attached);
        writeJson(new File(dir, "fields.json"), fields);
        return message(0, "stored");
    }

    private File folder(String name) throws IOException {
        File dir = new File(storeDir, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return dir;
    }

    /** The next free name in dir: 0001, 0002, ... */
    private static String nextName(File dir) {
        int n = 1;
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                String stem = name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
                if (stem.matches("\\d{1,9}")) {
                    n = Math.max(n, Integer.parseInt(stem) + 1);
                }
            }
        }
        return String.format("%04d", n);
    }

    private static void writeJson(File file, Object value) throws IOException {
        Files.write(file.toPath(), Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    // ---- detection ----

    /**
     * detect_upload: checks the request's signature (qsign, the MD5 of qut and qid as the app's
     * CGEFaceTracker.getSessionKey makes it), reads the image and cuts its subject out. success
     * is "0" with the cut-out as base64 PNG in imageData, else "1" with msg ("nobody" when the
     * image holds no subject).
     */
    private Map<String, Object> detect(Form form) throws IOException {
        for (String field : new String[]{"qv", "qut", "qid", "qsign"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return detection("1", "missing " + field, "");
            }
        }
        Form.FilePart image = form.file("imagefile");
        if (image == null) {
            return detection("1", "missing imagefile", "");
        }
        if (!md5(form.get("qut") + form.get("qid")).equals(form.get("qsign"))) {
            return detection("1", "bad signature", "");
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.data));
        if (picture == null) {
            picture = WebpLossless.read(image.data);
        }
        if (picture == null) {
            return detection("1", "unreadable image", "");
        }
        BufferedImage cut = Pictures.cutOut(picture);
        if (cut == null) {
            return detection("1", "nobody", "");
        }
        return detection("0", "ok", Base64.getEncoder().encodeToString(Pictures.encode(cut, "png")));
    }

    private static Map<String, Object> detection(String success, String msg, String imageData) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("msg", msg);
        answer.put("imageData", imageData);
        return answer;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                hex.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files ----

    private void serveFile(HttpExchange exchange, String method, String path) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Allow", "GET, HEAD");
            sendJson(exchange, 405, message(1, "files take GET"));
            return;
        }
        if (!files.contains(path)) {
            sendJson(exchange, 404, message(1, "no such file: " + path));
            return;
        }
        byte[] bytes;
        File kept = new File(filesDir, path);
        if (kept.isFile()) {
            bytes = Files.readAllBytes(kept.toPath());
        } else {
            bytes = Pictures.make(path);
        }
        if (bytes == null) {
            sendJson(exchange, 404, message(1, "file not kept: " + path));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", Pictures.contentType(path));
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- answers ----

    private static Map<String, Object> message(int result, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("msg", msg);
        return answer;
    }

    private static void sendJson(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null && !host.isEmpty() ? host
                : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        byte[] bytes = Json.write(absolute(answer, base)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer with each "files/..." path made a URL of this server. */
    private static Object absolute(Object value, String base) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith(Catalogue.FILES) ? base + s : s;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(entry.getKey()), absolute(entry.getValue(), base));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(absolute(item, base));
            }
            return out;
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
