package com.b.a.a.net;

import java.io.File;

/**
 * A file to upload.
 */
public class ApiItem extends File {
    public ApiItem(String path) {
        super(path);
    }
}
