/*
 * Holds one catalog entry's title, author and package name for AppCardAdapter to show and for a
 * tap to open; the constructor takes six strings but keeps only these three.
 */
package com.PelbeTia.quasar3d.utils;

/**
 * One app of the author's catalog. It keeps what the card shows and the package a tap opens; the
 * banner, icon and rank the server also sends are not used.
 */
public class AppCard {
    private String title;
    private String packageName;
    private String author;

    public AppCard(String banner, String title, String icon, String packageName, String rank, String author) {
        this.title = title;
        this.packageName = packageName;
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPackageName() {
        return packageName;
    }
}
