package com.example.zerocloud.utils.imageloader.net;

/**
 * Called on the main thread once a requested image is in the loader's cache.
 */
public interface NetImageCallback {
    void onLoaded();
}
