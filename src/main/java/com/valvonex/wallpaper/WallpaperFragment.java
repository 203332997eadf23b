/*
 * Exposes one static WallpaperItem, created at class load and shared by every caller in the
 * process.
 */
package com.valvonex.wallpaper;

import android.support.v4.app.Fragment;

/**
 * Holds the wallpapers shown while an impression task runs; the list starts empty, never null.
 */
public class WallpaperFragment extends Fragment {

    public static WallpaperItem wallpaperItem = new WallpaperItem();
}
