/*
 * One method that receives an image link string, a DoubtsModel and a DoubtCommentModel, and it is
 * lambda-compatible.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;

public interface ImageUploadListener {
    void onImageUpload(String imageLink, DoubtsModel doubt, DoubtCommentModel comment);
}
