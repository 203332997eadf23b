/*
 * Each Content holds only a photo string. Content is an inner, non-static class, so each instance
 * belongs to an enclosing WallpaperItem.
 */
package com.valvonex.wallpaper;

import java.util.ArrayList;

/**
 * Gson model of a wallpaper list. The content list starts empty, so it is never null.
 */
public class WallpaperItem {
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String photo;
    }
}
