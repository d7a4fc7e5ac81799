package com.dravinor.sawargicms.Model;

/**
 * One entry of the site's title list: title and site-relative link.
 */
public class Search_item {
    private final String title;
    private final String link;

    /**
     * Immutable; both values are stored unchecked, null included.
     */
    public Search_item(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
