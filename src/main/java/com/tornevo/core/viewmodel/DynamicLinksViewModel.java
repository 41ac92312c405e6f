package com.tornevo.core.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;

/** Dynamic Links is shut down: a plain text share with a link to the item on the server stands in. */
public class DynamicLinksViewModel extends ViewModel {

    public void generateDynamicLink(String id, String name, String linkType, Bitmap thumbnail) {
        App app = App.get();
        // base_url is joined with no separator, e.g. base_url + "share?type=course&id=12".
        String link = app.getString(R.string.base_url) + "share?type=" + linkType + "&id=" + id;
        // A null name gives the link alone; otherwise the name sits on its own line above the
        // link.
        AppUtil.share(app, (name == null ? "" : name + "\n") + link);
    }
}
