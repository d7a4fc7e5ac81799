// Stand-in for the com.monstertechno.adblocker library, which no reachable registry serves:
// only the members EpisodeActivity calls, blocking the hosts listed in ad_hosts.txt beside it.
package com.monstertechno.adblocker;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class AdBlockerWebView {
    private static Set<String> adHosts;

    public static class init {
        public init(Context context) {
        }

        public void initializeWebView(WebView webView) {
            adHosts();
        }
    }

    /** True when the URL's host, or a domain above it, is an ad host. */
    public static boolean blockAds(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        while (host != null && !host.isEmpty()) {
            if (adHosts().contains(host.toLowerCase())) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }

    private static synchronized Set<String> adHosts() {
        if (adHosts == null) {
            Set<String> hosts = new HashSet<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    AdBlockerWebView.class.getResourceAsStream("ad_hosts.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        hosts.add(line.toLowerCase());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("ad_hosts.txt unreadable", e);
            }
            adHosts = hosts;
        }
        return adHosts;
    }
}
