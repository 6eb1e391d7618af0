package com.b.a.a.async;

import android.os.AsyncTask;

/**
 * Base of the request tasks: an AsyncTask that takes and returns plain objects.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, Object, Object> {
}
