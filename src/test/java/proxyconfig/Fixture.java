package proxyconfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Test helper. The paths in the sample files are relative to the working folder (target/test-work),
 * so load() lays a fresh copy of config_files there, links the name allocator client stand-in
 * where CertificateAllocator looks for it, and starts ProxyConfig on the copy as main() does.
 */
public final class Fixture {
    public static final Path BASE = Paths.get(System.getProperty("project.basedir", "../.."));
    public static final File CONFIG = new File("config_files/proxyconfig.xml");

    public static ProxyConfig load() throws Exception {
        for (String dir : new String[] { "config_files", "security", "nameallocator-state" }) {
            delete(Paths.get(dir));
        }
        try (Stream<Path> files = Files.walk(BASE.resolve("config_files"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, Paths.get("config_files").resolve(BASE.resolve("config_files").relativize(p).toString()));
            }
        }
        Files.createDirectories(Paths.get("security"));
        Files.createSymbolicLink(Paths.get("security/nameallocator"), BASE.resolve("stubs").toAbsolutePath());
        return reload();
    }

    /** Starts ProxyConfig again on the files as they are now. */
    public static ProxyConfig reload() throws Exception {
        return Dialogs.onEdt(() -> new ProxyConfig(CONFIG));
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static void delete(Path path) throws IOException {
        if (!Files.exists(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> files = Files.walk(path)) {
            for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
