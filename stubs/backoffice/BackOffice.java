// Stand-in for the back office (the site that exports the content zip and takes beacon reports); not the real server.
// Run: java stubs/backoffice/BackOffice.java [content folder] [port]   (defaults: stubs/backoffice/content, 8080)
// From a test: BackOffice bo = BackOffice.start(dir, 8080); ... bo.reports(); bo.stop();
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackOffice {

    private static final Pattern ZIP = Pattern.compile(
            "/sites/portal-site\\.example/files/export/[^/]+/astragale_data_(light_)?[^/_]+\\.zip");
    private static final Pattern BATTERY = Pattern.compile("/fr/admin/beacon/update-battery/[^/]+/[^/]+");
    private static final Pattern VISIT = Pattern.compile("/fr/admin/visite/new-visite/[^/]+/[^/]+/[^/]+");
    /** Top-level folders left out of the light zip. */
    private static final Set<String> HEAVY = Set.of("Videos", "Audio", "Vues");

    private final File contentDir;
    private final HttpServer server;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int failStatus;

    private BackOffice(File contentDir, HttpServer server) {
        this.contentDir = contentDir;
        this.server = server;
    }

    /** Starts serving contentDir on localhost:port (0 = any free port, see port()). */
    public static BackOffice start(File contentDir, int port) throws IOException {
        if (!contentDir.isDirectory()) {
            throw new IllegalArgumentException("not a folder: " + contentDir.getAbsolutePath());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackOffice bo = new BackOffice(contentDir, server);
        server.createContext("/", bo::handle);
        server.start();
        return bo;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Paths (without query) of the beacon reports received, in arrival order. */
    public List<String> reports() { synchronized (reports) { return new ArrayList<>(reports); } }

    /** Paths (without query) of every request received, zips included. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Non-zero: every request is answered with this status (e.g. 500); 0 restores normal answers. */
    public void setFailStatus(int status) { failStatus = status; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            Matcher zip = ZIP.matcher(path);
            if (failStatus != 0) {
                send(ex, failStatus, "text/plain; charset=utf-8", "panne simulee".getBytes(StandardCharsets.UTF_8));
            } else if (zip.matches()) {
                send(ex, 200, "application/zip", zip(zip.group(1) != null));
            } else if (BATTERY.matcher(path).matches() || VISIT.matcher(path).matches()) {
                reports.add(path);
                System.out.println("report " + path);
                send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "introuvable".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Zips the whole content folder, freshly at each call; light leaves out Videos/, Audio/ and Vues/. */
    byte[] zip(boolean light) throws IOException {
        Path root = contentDir.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                Path rel = root.relativize(file);
                if (light && rel.getNameCount() > 1 && HEAVY.contains(rel.getName(0).toString())) {
                    continue;
                }
                List<String> parts = new ArrayList<>();
                rel.forEach(p -> parts.add(p.toString()));
                zip.putNextEntry(new ZipEntry(String.join("/", parts)));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/backoffice/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        BackOffice bo = start(dir, port);
        System.out.println("Back office stand-in on http://localhost:" + bo.port() + "/ serving " + dir.getAbsolutePath());
    }
}
