/*
 * Backend stand-in, app update: serves the update APK the version answer ("clientconfig/version",
 * from catalogue.json) names. At start it builds a small APK-shaped archive for the catalogue's
 * version, serves it as a file and puts its URL in the version answer's download_page when that is
 * empty. publish(version, type) puts a newer version out the same way.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateEndpoints {

    private final Backend backend;

    UpdateEndpoints(Backend backend) throws IOException {
        this.backend = backend;
        Map<String, Object> version = version();
        if (String.valueOf(version.get("download_page")).isEmpty()) {
            version.put("download_page", backend.store(apk(String.valueOf(version.get("version"))), "update.apk"));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> version() {
        return (Map<String, Object>) backend.catalogue.get("version");
    }

    /** Offers version to clients with the given update type (1 forced, 2 optional, 3 notice); gives the APK's URL. */
    public String publish(String version, int type) throws IOException {
        String url = backend.store(apk(version), version + "update.apk");
        Map<String, Object> answer = version();
        answer.put("type", type);
        answer.put("version", version);
        answer.put("title", "Version " + version);
        answer.put("content", "A new version is out.");
        answer.put("download_page", url);
        return url;
    }

    /** An archive laid out like an APK: a manifest entry naming the version, and padding so a download takes several steps. */
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[256 * 1024]);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
