package com.melvonor.melvonor.utils.cache;

import android.content.Context;

import com.melvonor.melvonor.utils.Tools;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okio.ByteString;

/**
 * Files kept under a name: a folder "name" in the app's cache folder (or, for a persistent
 * manager, in its files folder). It holds the objects put here (as JSON, one file per key) and,
 * for an endpoint name, the answers its network client kept (one file per request URL).
 */
public class CacheManager {

    private static final Gson GSON = new Gson();

    private final File directory;

    /** persistent: kept in the files folder, which the system never clears, not the cache folder. */
    public CacheManager(Context context, String cacheName, boolean persistent) {
        this.directory = folder(context, cacheName, persistent);
    }

    /** The object stored under key, read as type, or null when there is none. */
    public <T> T get(String key, Type type) throws IOException {
        String json = read(new File(directory, key));
        return json != null ? GSON.fromJson(json, type) : null;
    }

    public void put(String key, Object value) throws IOException {
        put(key, value, value.getClass(), true);
    }

    /** Stores value as type under key; an existing entry is only replaced when overwrite is set. */
    public void put(String key, Object value, Type type, boolean overwrite) throws IOException {
        File file = new File(directory, key);
        if (overwrite || !file.exists()) {
            write(file, GSON.toJson(value, type));
        }
    }

    /** Empties the name: its objects and the answers kept for it. */
    public static void clearAll(Context context, String cacheName) {
        Tools.deleteDir(folder(context, cacheName, false));
        Tools.deleteDir(folder(context, cacheName, true));
    }

    /** The last answer kept for this request URL under the endpoint name, or null. */
    public static String getFromCache(Context context, HttpUrl url, String endpointName) {
        try {
            return read(answerFile(context, url, endpointName));
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps an answer of the endpoint's client (see NetworkUtils). */
    public static void putInCache(Context context, HttpUrl url, String endpointName, String body) throws IOException {
        write(answerFile(context, url, endpointName), body);
    }

    private static File answerFile(Context context, HttpUrl url, String endpointName) {
        return new File(folder(context, endpointName, false), ByteString.encodeUtf8(url.toString()).md5().hex());
    }

    private static File folder(Context context, String name, boolean persistent) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new File(persistent ? app.getFilesDir() : app.getCacheDir(), name);
    }

    private static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Writes to a temporary file first, so a reader never sees half a file. */
    private static synchronized void write(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temporary = new File(parent, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(temporary)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        if (!temporary.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
