package com.lantator.flags.XmlParser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * GETs the url and writes the body to out, which is closed afterwards. A failure is only
     * logged, and out keeps what arrived before it.
     */
    public static void DownloadFromUrl(String url, OutputStream out) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
            } finally {
                connection.disconnect();
                out.close();
            }
        } catch (IOException e) {
            Log.e("DownloadFromUrl", e.toString());
        }
    }
}
