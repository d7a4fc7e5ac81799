// Stand-in site: answers for https://anime-indo.cc and https://updates.example on 127.0.0.1:443,
// building every page from the catalogue file (setting standin.catalogue, by default
// stubs/site/catalogue.tsv) in the markup that the app's selectors read. The update page's
// version is the setting standin.update.version, 1.0 by default. A path ending in /images/NAME gets
// the PNG file NAME from the folder images/ beside the catalogue file.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.jsoup.nodes.Entities;

public final class StandInSite {
    static final int PAGE_SIZE = 8;
    private static final Pattern HOME = Pattern.compile("/(page/(\\d+)/)?");
    private static final Pattern EPISODE = Pattern.compile("/(.+)-episode-(\\d+)/");
    private static final Pattern IMAGE = Pattern.compile(".*/images/([^/]+)");

    private static final class Title {
        String slug, title, image, description;
        String[] genres, servers;
        int episodes;
    }

    /**
     * Starts the site once per JVM. Each Robolectric sandbox loads this class again, so the
     * guard is a system property, which all of them share.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (Boolean.getBoolean("standin.started")) {
                return;
            }
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The JDK's own server TLS breaks the JDK's client TLS once Robolectric has installed
            // Conscrypt, so the server context comes from Conscrypt.
            SSLContext tls = SSLContext.getInstance("TLS", new org.conscrypt.OpenSSLProvider());
            tls.init(kmf.getKeyManagers(), null, null);
            // The JDK's HttpServer refuses a target that begins with "//", which EpisodeActivity's
            // cover has, so the site reads its requests from a plain TLS server socket.
            ServerSocket server = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
            ExecutorService connections = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-site");
                t.setDaemon(true);
                return t;
            });
            connections.execute(() -> {
                while (true) {
                    try {
                        Socket client = server.accept();
                        connections.execute(() -> answer(client));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            System.setProperty("standin.started", "true");
        }
    }

    /** Answers one GET request on the connection, then closes it. */
    private static void answer(Socket client) {
        try (Socket connection = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            while (!in.readLine().isEmpty()) {
                // headers are not read
            }
            String path = request[1].split("\\?")[0];
            String html = null;
            Matcher image = IMAGE.matcher(path);
            if (image.matches()) {
                Path file = Paths.get(catalogueFile()).resolveSibling("images").resolve(image.group(1));
                if (Files.isRegularFile(file)) {
                    send(connection, 200, "image/png", Files.readAllBytes(file));
                    return;
                }
            } else {
                try {
                    html = page(path);
                } catch (RuntimeException e) {
                    // a malformed path is not found
                }
            }
            byte[] body = (html == null ? "Not Found" : html).getBytes(StandardCharsets.UTF_8);
            send(connection, html == null ? 404 : 200, "text/html; charset=utf-8", body);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    private static void send(Socket connection, int status, String type, byte[] body) throws IOException {
        OutputStream out = connection.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** The page at this path, or null for a 404. */
    static String page(String path) throws IOException {
        if (path.equals("/p/update.html")) {
            String version = System.getProperty("standin.update.version", "1.0");
            return "<html><body><div class=\"update\"><a tittle=\"" + esc(version)
                    + "\" href=\"https://updates.example/download/app-" + esc(version) + ".apk\">Download</a></div></body></html>";
        }
        List<Title> titles = catalogue();
        Matcher home = HOME.matcher(path);
        if (home.matches()) {
            return home(titles, home.group(2) == null ? 1 : Integer.parseInt(home.group(2)));
        }
        if (path.equals("/anime-list/")) {
            StringBuilder list = new StringBuilder("<div class=\"anime-list\"><ul>");
            for (Title t : titles) {
                list.append("<li><a href=\"/anime/").append(t.slug).append("/\">").append(esc(t.title)).append("</a></li>");
            }
            return wrap("ngiri", "<div class=\"menu\">" + list + "</ul></div></div>");
        }
        if (path.startsWith("/genres/") && path.endsWith("/")) {
            String genre = path.substring("/genres/".length(), path.length() - 1);
            StringBuilder grid = new StringBuilder("<div class=\"menu\">");
            for (Title t : titles) {
                for (String g : t.genres) {
                    if (g.toLowerCase().replace(' ', '-').equals(genre)) {
                        grid.append(table(t, "vithumb", "videsc"));
                    }
                }
            }
            return wrap("ngiri", grid + "</div>");
        }
        Matcher episode = EPISODE.matcher(path);
        for (Title t : titles) {
            if (path.equals("/anime/" + t.slug + "/")) {
                return detail(t);
            }
            if (episode.matches() && episode.group(1).equals(t.slug)) {
                int n = Integer.parseInt(episode.group(2));
                return n >= 1 && n <= t.episodes ? episode(t, n) : null;
            }
        }
        return null;
    }

    /** Newest episodes (highest number first) by pages, then every title as popular. */
    private static String home(List<Title> titles, int page) {
        List<Object[]> newest = new ArrayList<>();
        for (Title t : titles) {
            for (int n = 1; n <= t.episodes; n++) {
                newest.add(new Object[]{t, n});
            }
        }
        newest.sort(Comparator.comparingInt(e -> -(int) e[1]));
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= newest.size()) {
            return null;
        }
        StringBuilder html = new StringBuilder("<div class=\"ngiri\"><div class=\"menu\">");
        for (Object[] e : newest.subList(from, Math.min(from + PAGE_SIZE, newest.size()))) {
            Title t = (Title) e[0];
            html.append("<a href=\"/").append(t.slug).append("-episode-").append(e[1]).append("/\">")
                    .append("<img data-original=\"https://anime-indo.cc").append(t.image).append("\">")
                    .append("<p>").append(esc(t.title)).append("</p><span>").append(e[1]).append("</span></a>");
        }
        html.append("</div></div><div class=\"nganan\"><div class=\"menu\">");
        for (Title t : titles) {
            html.append(table(t, "zvithumb", "zvidesc"));
        }
        return wrap(null, html + "</div></div>");
    }

    private static String table(Title t, String thumb, String desc) {
        String href = "/anime/" + t.slug + "/";
        return "<table><tr><td class=\"" + thumb + "\"><a href=\"" + href + "\"><img src=\"" + t.image + "\"></a></td>"
                + "<td class=\"" + desc + "\"><a href=\"" + href + "\">" + esc(t.title) + "</a></td></tr></table>";
    }

    /** A title's detail, its episode links listed newest first. */
    private static String detail(Title t) {
        StringBuilder html = new StringBuilder("<div class=\"detail\"><img src=\"").append(t.image).append("\"><h2>")
                .append(esc(t.title)).append("</h2><ul>");
        for (String g : t.genres) {
            html.append("<li><a href=\"/genres/").append(g.toLowerCase().replace(' ', '-')).append("/\">")
                    .append(esc(g)).append("</a></li>");
        }
        html.append("</ul><p>").append(esc(t.description)).append("</p></div><div class=\"ep\">");
        for (int n = t.episodes; n >= 1; n--) {
            html.append("<a href=\"/").append(t.slug).append("-episode-").append(n).append("/\">").append(n).append("</a>");
        }
        return wrap("ngirix", html + "</div>");
    }

    /**
     * An episode: player, servers, detail, and a nav whose second link is the title's page. A
     * one-episode title's nav holds that link alone, written with the slug left out: /anime//.
     */
    private static String episode(Title t, int n) {
        StringBuilder html = new StringBuilder("<div class=\"menu\"><iframe src=\"")
                .append(t.servers[0]).append(t.slug).append('-').append(n).append("\"></iframe><div class=\"servers\">");
        for (String s : t.servers) {
            html.append("<a data-video=\"").append(s).append(t.slug).append('-').append(n).append("\">Server</a>");
        }
        html.append("</div><div class=\"detail\"><img src=\"").append(t.image).append("\"><strong>").append(esc(t.title))
                .append(" Episode ").append(n).append(" Sub Indo</strong> ").append(esc(t.description)).append("</div>")
                .append("<div class=\"nav\">");
        if (t.episodes == 1) {
            html.append("<a href=\"/anime//\">Semua Episode</a>");
        } else {
            html.append("<a href=\"/\">Home</a><a href=\"/anime/").append(t.slug).append("/\">Semua Episode</a>");
        }
        if (n < t.episodes) {
            html.append("<a href=\"/").append(t.slug).append("-episode-").append(n + 1).append("/\">Next</a>");
        }
        return wrap("ngiri", html + "</div></div>");
    }

    private static String wrap(String column, String content) {
        String inner = column == null ? content : "<div class=\"" + column + "\">" + content + "</div>";
        return "<html><body><div id=\"wasu\"><div id=\"content-wrap\">" + inner + "</div></div></body></html>";
    }

    private static List<Title> catalogue() throws IOException {
        List<Title> titles = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(catalogueFile()), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Title t = new Title();
            t.slug = f[0];
            t.title = f[1];
            t.genres = f[2].split(",\\s*");
            t.image = f[3];
            t.episodes = Integer.parseInt(f[4]);
            t.servers = f[5].split(" ");
            t.description = f[6];
            titles.add(t);
        }
        return titles;
    }

    private static String catalogueFile() {
        return System.getProperty("standin.catalogue", "stubs/site/catalogue.tsv");
    }

    private static String esc(String text) {
        return Entities.escape(text);
    }
}
