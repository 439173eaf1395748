/*
 * Downloads a file for a DownloadItemConfig into files/downloads/<id> and reports whether it is
 * already present. The download blocks the calling thread on network I/O, so it must run off the
 * Android main thread.
 */
package com.drarovik.main.utils;

import com.drarovik.main.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载，文件存放在应用目录的downloads下，以课程id命名
 */
public class DownloadFactory {
    private static final DownloadFactory instance = new DownloadFactory();

    public static DownloadFactory getInstance() {
        return instance;
    }

    public static class DownloadItemConfig {
        public final String id;
        public final String name;
        public final String url;

        public DownloadItemConfig(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    /**
     * The path depends only on config.id; name and url play no part in it.
     */
    public File getLocalFile(DownloadItemConfig config) {
        return new File(new File(App.getContext().getFilesDir(), "downloads"), config.id);
    }

    /**
     * Existence of the final file means a finished download, because data is first written to a
     * temporary file.
     */
    public boolean contains(DownloadItemConfig config) {
        return getLocalFile(config).exists();
    }

    /** 下载到本地文件，已存在时直接返回；失败返回null */
    public File download(DownloadItemConfig config) {
        File file = getLocalFile(config);
        // A file that already exists is returned without any network request.
        if (file.exists()) return file;
        // Data goes to "<id>.tmp" and is renamed when complete, so a cut-off download never
        // appears under the final name.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(config.url).openConnection();
            // 15 seconds to connect and 30 seconds between reads before a timeout exception ends
            // the download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns null; the temporary file has not been created at
            // this point.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // When the rename fails the result is null, just as for any other failure.
            return temp.renameTo(file) ? file : null;
        } catch (Exception e) {
            LogUtil.error("下载异常:" + e.getMessage(), e);
            // A partly written temporary file is removed after a failure.
            temp.delete();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
