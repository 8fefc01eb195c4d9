package com.belrivel.kemai.config;

public class NetConfig {
    public static void performNetwork() {
    }

    public static class Url {

        /* 服务器列表（必配项） */

        public static String getBaseUrl() {
            // The system property kemai.baseUrl points the app at another server (the local
            // stand-in); without it this is the same literal as SERVER_DEVELOP.
            return System.getProperty("kemai.baseUrl", "https://api.example/v2.0/");
        }

        public static String getWeChatApiUrl() {
            // The system property kemai.wechatApiUrl points WeChat's OAuth calls at another host
            // (the local stand-in); without it WeChat's own host stays.
            return System.getProperty("kemai.wechatApiUrl", "https://api.weixin.qq.com/");
        }

        public interface BaseUrl {

            //配置服务器
            String SERVER_DEVELOP = "https://api.example/v2.0/";//开发地址
            String SERVER_PRODUCTION = "";//生产地址
            String SERVER_TEST = "";  //测试地址
        }
    }

    public static class Html {
        public static final String AGREEMENT = "http://api.example/download/user_agreement.html";
        public static final String POLICY = "http://api.example/download/privacy_statement.html";
        public static final String RULE = "http://api.example/download/rating_rules.html";
        public static final String DOWNLOAD = "https://api.example/download/index.html";
    }

    public static class Code {
    }

}
