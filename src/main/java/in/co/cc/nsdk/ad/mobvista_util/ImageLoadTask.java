/*
 * Subclasses supply onRecived and start the task with execute; doInBackground opens the URL,
 * decodes the stream into a Drawable and closes it, and onPostExecute passes the result, which may
 * be null, back on the main thread.
 */
package in.co.cc.nsdk.ad.mobvista_util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and hands it to onRecived on the main thread, or null
 * when the URL is missing or the download fails.
 */
public abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

    private final String url;

    public ImageLoadTask(String url) {
        this.url = url;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return Drawable.createFromStream(in, url);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A null or malformed URL and any I/O or decode failure all end here as null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        onRecived(result);
    }

    public abstract void onRecived(Drawable result);
}
