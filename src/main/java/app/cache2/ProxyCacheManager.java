/*
 * Builds a local video caching proxy and shares it through a lazily created singleton. The
 * constructor picks a folder named video-cache and names cached files by the MD5 hex of their URL.
 * It passes these, with an h_2 built from 200 MiB, into a c instance that backs the g_2 stored in
 * proxyServer. getInstance builds it from the application context.
 */
package app.cache2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import d.l.a.c;
import d.l.a.f;
import d.l.a.g_2;
import d.l.a.r.h_2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProxyCacheManager {
    public g_2 proxyServer;
    public static ProxyCacheManager instance = null;

    public ProxyCacheManager(Context context) {
        d.l.a.t.a headerInjector = new d.l.a.t.a(context);
        File videoCacheDir = getVideoCacheDirNew(context);
        new h_2(536870912L);
        d.l.a.s.a diskUsage = new d.l.a.s.a();
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        // 200L * 1024 * 1024 = 209,715,200.
        h_2 cacheSize = new h_2(200L * 1024 * 1024);
        c fileCache = new c(videoCacheDir, fileNameGenerator, cacheSize, headerInjector, diskUsage);
        proxyServer = new g_2(fileCache, null);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building it twice. Only the first
     * caller's context is used.
     */
    public static ProxyCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProxyCacheManager.class) {
                if (instance == null) {
                    instance = new ProxyCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public class Md5FileNameGenerator implements d.l.a.r.c {
        @Override
        public String generate(String url) {
            byte[] digest = null;
            try {
                digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("oh, MD5 not be supported?", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("oh, UTF-8 should be supported?", e);
            }
            // Each digest byte becomes exactly two hex digits, so a 16-byte MD5 gives a
            // 32-character name, and the same URL always maps to the same name.
            StringBuilder md5 = new StringBuilder(2 * digest.length);
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 gives 255, written "ff";
                // values under 16 get a leading zero, e.g. 5 becomes "05".
                int i = b & 0xFF;
                if (i < 0x10) md5.append("0");
                md5.append(Integer.toHexString(i));
            }
            return md5.toString();
        }
    }

    private File getVideoCacheDirNew(Context context) {
        String cacheDirPath;

        File appCacheDir = null;
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        // External storage is tried only when it is mounted and the device runs API 28 or lower. A
        // state lookup that throws leaves an empty string, which fails this test. The app's
        // internal cache is next, and the fixed /data/data path is the last fallback.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            f.a("HttpProxyCacheDebuger", "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return new File(appCacheDir, "video-cache");
    }

    private File getExternalCacheDir(Context context) {
        // Builds <external storage>/Android/data/<package>/cache and creates it if absent;
        // returning null when mkdirs fails makes the caller fall back to internal storage.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                f.a("HttpProxyCacheDebuger", "Unable to create external cache directory");
                return null;
            }
        }
        return appCacheDir;
    }
}
