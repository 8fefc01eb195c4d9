package com.belrivel.kemai.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件处理
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 视频压缩。没有可用的视频编码器，原文件直接作为结果交给监听
     */
    public static void compressVideo(Context context, String path, CompressListener listener) {
        listener.onTaskStart();
        listener.onTaskFinish(new File(path));
    }

    public interface CompressListener {

        void onTaskStart();

        void onTaskProgress(int progress);

        void onTaskFinish(File file);

        void onTasksFinish(ArrayList<File> files);

        void onTaskError(String errorMsg);
    }
}
