package com.dravinor.sawargicms.Utils;

/**
 * This holds the site root that every page request is built from.
 */
public class Config {
    /**
     * Set this without a trailing slash, since callers append "/" and "/page/N/".
     */
    public static final String BASE_URL = "https://anime-indo.cc"; // isi website Base Url
}
