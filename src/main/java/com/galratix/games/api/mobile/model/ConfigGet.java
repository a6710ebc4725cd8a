/*
 * Gson model of the config answer. The envelope's result is an Entry, whose enum and nested Pages
 * map JSON names through SerializedName.
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * The app's config: its site, the social API and the web pages the SDK opens.
 */
public class ConfigGet extends MobileApiModel<ConfigGet.Entry> {

    public enum Site {
        GENERAL,
        ADULT
    }

    /**
     * Fields stay null when the JSON lacks them; site is also null for a value that matches no
     * enum constant.
     */
    public static class Entry {
        @SerializedName("site")
        private Site site;
        @SerializedName("social_api")
        private String socialApi;
        @SerializedName("web_view")
        private Pages webView;
        @SerializedName("titles")
        private Pages titles;

        public Site getSite() {
            return site;
        }

        public String getSocialApi() {
            return socialApi;
        }

        /**
         * URLs of the web pages.
         */
        public Pages getWebView() {
            return webView;
        }

        /**
         * Titles of the web pages.
         */
        public Pages getTitles() {
            return titles;
        }
    }

    /**
     * One shape used twice, once for URLs and once for titles, keyed by page name.
     */
    public static class Pages {
        @SerializedName("profile")
        private String profile;

        public String getProfile() {
            return profile;
        }
    }
}
