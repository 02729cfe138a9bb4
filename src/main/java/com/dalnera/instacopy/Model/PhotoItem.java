/*
 * Holds the path of one file that a preview page loads; the path is fixed at construction.
 */
package com.dalnera.instacopy.Model;

/**
 * One file of the gallery.
 */
public class PhotoItem {

    private final String filePath;

    public PhotoItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
