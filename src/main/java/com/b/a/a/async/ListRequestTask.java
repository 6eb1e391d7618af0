package com.b.a.a.async;

import com.b.a.a.net.ApiItem;
import com.b.a.a.net.HttpUploader;

import java.util.ArrayList;

/**
 * Adds mode 2, which uploads the items from getUploadItems. Every other mode goes to the parent's
 * get or post path.
 */
public abstract class ListRequestTask extends AsyncRequestTask {
    public abstract ArrayList<ApiItem> getUploadItems();

    @Override
    protected Object doInBackground(Object... params) {
        // Mode 2 uploads the items through an HttpUploader
        if (mode == 2) {
            // Storing the uploader in request keeps getStatusCode and getRequestUrl working in
            // upload mode.
            request = new HttpUploader();

            ((HttpUploader) request).setBaseUrl(getUriBuilder().build().toString());
            ((HttpUploader) request).setParams(getParams());
            ((HttpUploader) request).setFiles(getUploadItems());
            ((HttpUploader) request).disableMultipart();
            ((HttpUploader) request).clearHeaders();

            ((HttpUploader) request).setListener(new UploadListener(this));

            return parseResult(((HttpUploader) request).execute());
        }

        return super.doInBackground(params);
    }
}
