package com.dravinor.sawargicms.Model;

/**
 * One episode in the newest list or the favourites: title, image URL, episode text and link.
 */
public class Item {
    private final String judul;
    private final String image;
    private final String episode;
    private final String link;

    /**
     * Immutable: the four values are stored as given, with no checks, so any of them may be null.
     */
    public Item(String judul, String image, String episode, String link) {
        this.judul = judul;
        this.image = image;
        this.episode = episode;
        this.link = link;
    }

    public String getJudul() {
        return judul;
    }

    public String getImage() {
        return image;
    }

    public String getEpisode() {
        return episode;
    }

    public String getLink() {
        return link;
    }
}
