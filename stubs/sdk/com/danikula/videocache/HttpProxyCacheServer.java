/*
 * Stand-in for the AndroidVideoCache SDK's HttpProxyCacheServer, written from this app's calls:
 * HttpProxyCacheServer.Builder(Context).cacheDirectory(File).maxCacheSize(long)
 * .fileNameGenerator(FileNameGenerator).build() and getProxyUrl(String). It runs no local proxy:
 * getProxyUrl hands back the url itself, so the player streams from the source.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
