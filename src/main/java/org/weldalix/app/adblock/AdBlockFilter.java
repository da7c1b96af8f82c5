/*
 * Decides whether a URL should be blocked by matching it against six rule sets filled in the
 * background from a bundled hosts.txt asset and, when enabled, from adblock text in the server
 * config. parseRules sorts each rule line into a set by its prefix, and addRule splits the line
 * into entries. shouldBlock tests accept rules first, so an accept match beats any block rule. On
 * each side it tries the exact host, then a substring, then a full-URL regex. Because loading is
 * asynchronous, early calls may see only part of the rules.
 */
package org.weldalix.app.adblock;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.weldalix.app.AppConstants;
import org.weldalix.app.MyApp;
import org.weldalix.app.store.AppConfig;

public class AdBlockFilter {
    /**
     * Created by the first getInstance call; the Context passed to later calls is not used.
     */
    private static AdBlockFilter instance;

    // Concurrent sets: the loaders add rules on the executor while shouldBlock reads them.
    private final Set<String> blockHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> blockRegexes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> blockContains = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> acceptHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> acceptRegexes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> acceptContains = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static AdBlockFilter getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlockFilter(context);
        }
        return instance;
    }

    /**
     * Returns once both loads are queued on the executor. Server rules are parsed only when
     * AppConstants.enableAnalytics is true and the server info carries adblock text.
     */
    public AdBlockFilter(Context context) {
        if (blockHosts.isEmpty()) {
            loadAssetHosts(context);
            if (AppConstants.enableAnalytics && AppConfig.getServerInfo().adblock != null) {
                loadHostsText(AppConfig.getServerInfo().adblock);
            }
        }
    }

    /**
     * A null URL, or one whose host can't be parsed, is allowed and never blocked.
     */
    public boolean shouldBlock(String url) {
        if (url == null) {
            return false;
        }
        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException e) {
            return false;
        }
        if (matchesAccept(host, url)) {
            return false;
        } else if (matchesBlock(host, url)) {
            return true;
        }
        return false;
    }

    public static String extractHost(String url) throws URISyntaxException {
        int slashIndex = url.indexOf('/', 8);

        if (slashIndex != -1) {
            url = url.substring(0, slashIndex);
        }

        URI uri = new URI(url);
        String domain = uri.getHost();

        if (domain == null) {
            return url;
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * If the asset can't be opened or read, the IOException is dropped and no asset rules are
     * added.
     */
    private void loadAssetHosts(final Context context) {
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AssetManager assets = context.getAssets();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(assets.open("hosts.txt")));
                    parseRules(reader);
                } catch (IOException ignored) {
                }
            }
        });
    }

    /**
     * getBytes uses the platform default charset to turn the text back into a stream.
     */
    private void loadHostsText(final String hostsText) {
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new ByteArrayInputStream(hostsText.getBytes())));
                parseRules(reader);
            }
        });
    }

    // Rule prefixes: "#" block, "$" accept; single sign = host, doubled = substring, "!" = regex
    private void parseRules(BufferedReader reader) {
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // A line starting with '#' is a comment. Rule lines start with a brace, so they
                // never reach that skip, and lines with no known prefix fall through every branch
                // and are dropped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("{#}")) {
                    addRule(RuleType.Block, line, blockHosts);
                } else if (line.startsWith("{$}")) {
                    addRule(RuleType.Accept, line, acceptHosts);
                } else if (line.startsWith("{##}")) {
                    addRule(RuleType.BlockContain, line, blockContains);
                } else if (line.startsWith("{$$}")) {
                    addRule(RuleType.AcceptContain, line, acceptContains);
                } else if (line.startsWith("{#!}")) {
                    addRule(RuleType.BlockRegular, line, blockRegexes);
                } else if (line.startsWith("{$!}")) {
                    addRule(RuleType.AcceptRegular, line, acceptRegexes);
                }
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(reader);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Removes every copy of the prefix and all tabs, cuts at the first '#' as a trailing comment,
     * then adds each space-separated piece. For example, '{#} ads.a.com  b.com # note' becomes
     * 'ads.a.com  b.com', which adds ads.a.com and b.com; trim swallows the double space. Any '#'
     * in a rule's text ends that rule.
     */
    private void addRule(RuleType type, String line, Set<String> rules) {
        String ruleHead = "";

        if (type == RuleType.Accept) {
            ruleHead = "{$}";
        } else if (type == RuleType.Block) {
            ruleHead = "{#}";
        } else if (type == RuleType.AcceptContain) {
            ruleHead = "{$$}";
        } else if (type == RuleType.BlockContain) {
            ruleHead = "{##}";
        } else if (type == RuleType.AcceptRegular) {
            ruleHead = "{$!}";
        } else if (type == RuleType.BlockRegular) {
            ruleHead = "{#!}";
        }

        String ruleText = line.replace(ruleHead, "").replace("\t", "");
        int pivot = ruleText.indexOf("#");

        if (pivot >= 0) {
            ruleText = ruleText.substring(0, pivot);
        }
        ruleText = ruleText.trim();

        if (ruleText.isEmpty() || ruleText.equals(ruleHead)) {
            return;
        }
        while (ruleText.contains(" ")) {
            int index = ruleText.indexOf(" ");
            rules.add(ruleText.substring(0, index).trim());
            ruleText = ruleText.substring(index, ruleText.length()).trim();
        }
        rules.add(ruleText.trim());
    }

    /**
     * Host rules are exact, so a rule for example.com doesn't cover ads.example.com. Substring
     * rules look at the whole URL, and String.matches requires a regex to match the entire URL
     * rather than part of it.
     */
    private boolean matchesAccept(String host, String url) {
        if (acceptHosts.contains(host)) {
            return true;
        }
        for (String expression : acceptContains) {
            if (url.contains(expression)) {
                return true;
            }
        }
        for (String expression : acceptRegexes) {
            if (url.matches(expression)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same three tests as matchesAccept against the block sets, and is reached only when
     * no accept rule matched.
     */
    private boolean matchesBlock(String host, String url) {
        if (blockHosts.contains(host)) {
            return true;
        }
        for (String expression : blockContains) {
            if (url.contains(expression)) {
                return true;
            }
        }
        for (String expression : blockRegexes) {
            if (url.matches(expression)) {
                return true;
            }
        }
        return false;
    }

    enum RuleType {Block, Accept, BlockRegular, AcceptRegular, BlockContain, AcceptContain}
}
