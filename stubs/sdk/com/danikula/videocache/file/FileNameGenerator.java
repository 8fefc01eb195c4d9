/*
 * Stand-in for the AndroidVideoCache SDK's file.FileNameGenerator, written from this app's calls:
 * the type HttpProxyCacheServer.Builder.fileNameGenerator takes (given an Md5FileNameGenerator).
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
