// Stand-in for the game: one folder of data the game loads, the host's own core data or a mod folder.
package com.fs.starfarer.api.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class DataSource {
    /** The id a row's "fs_rowSource" carries: the mod id, or "core" for the host's data. */
    public final String id;
    public final String name;
    private final File folder;
    private final String resourceRoot;

    private DataSource(String id, String name, File folder, String resourceRoot) {
        this.id = id;
        this.name = name;
        this.folder = folder;
        this.resourceRoot = resourceRoot;
    }

    /** The host's own data, on the class path under host/. */
    public static DataSource core() {
        return new DataSource("core", "Core", null, "host/");
    }

    /** A mod folder, named by its mod_info.json. */
    public static DataSource mod(File folder) {
        JSONObject info = new JSONObject(read(open(folder, null, "mod_info.json"), "mod_info.json in " + folder));
        return new DataSource(info.getString("id"), info.optString("name", info.getString("id")), folder, null);
    }

    public File getFolder() { return folder; }

    /** The file's text, or null when this source does not hold it. */
    public String text(String path) {
        InputStream in = open(folder, resourceRoot, path);
        return in == null ? null : read(in, path);
    }

    public boolean has(String path) {
        return folder != null ? new File(folder, path).isFile()
                : DataSource.class.getClassLoader().getResource(resourceRoot + path) != null;
    }

    public InputStream stream(String path) { return open(folder, resourceRoot, path); }

    private static InputStream open(File folder, String resourceRoot, String path) {
        try {
            if (folder != null) {
                File f = new File(folder, path);
                return f.isFile() ? new FileInputStream(f) : null;
            }
            return DataSource.class.getClassLoader().getResourceAsStream(resourceRoot + path);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in, String what) {
        if (in == null) throw new IllegalStateException("missing " + what);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + what, e);
        }
    }
}
