package com.dravinor.sawargicms.Model;

/**
 * One title in the popular row or a genre grid: title, site-relative image path and link.
 */
public class Item_Popular {
    private final String judul;
    private final String gambar;
    private final String link;

    /**
     * Immutable; the values are stored as given, with no checks.
     */
    public Item_Popular(String judul, String gambar, String link) {
        this.judul = judul;
        this.gambar = gambar;
        this.link = link;
    }

    public String getJudul() {
        return judul;
    }

    public String getGambar() {
        return gambar;
    }

    public String getLink() {
        return link;
    }
}
