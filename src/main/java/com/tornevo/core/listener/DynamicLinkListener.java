/*
 * generateDynamicLink takes an id, a name, a link type and a Bitmap, while shareWithoutLink takes
 * only a title.
 */
package com.tornevo.core.listener;

import android.graphics.Bitmap;

public interface DynamicLinkListener {
    void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap);
    void shareWithoutLink(String title);
}
