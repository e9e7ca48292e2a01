/*
 * Plays one ad in a full-screen VideoView. onCreate reads the tag from the intent and fetches it
 * on a worker thread; the media URL is set on the UI thread, and playback starts once the video is
 * prepared. Completion, a playback error, a fetch failure and the activity finishing all go
 * through end, and the done flag lets end act only once.
 */
package in.co.cc.nsdk.ad.dfp;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the first media file of a VAST ad tag and finishes when it ends or fails. The "dfp_url"
 * extra gives the tag: a URL (String) when DFPManager starts it, which is then told the outcome,
 * or the id of a string resource (int) from Mediation.ShowDFPVideo.
 */
public class VastVideoActivity extends Activity {

    private VideoView videoView;
    /**
     * True only when the extra was a String, as when DFPManager starts the activity; it decides
     * whether end reports to the manager.
     */
    private boolean fromManager;
    /**
     * Set by the first end; later calls to end return at once, and a fetch that finishes
     * afterwards does not start the video.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only when preparation, triggered by setVideoURI, completes.
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                end(false, true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                end(true, false);
                // Returning true marks the error as handled, so the VideoView does not also call
                // the completion listener and report a finished video.
                return true;
            }
        });

        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("dfp_url");
        fromManager = extra instanceof String;
        // A String is used as is; an Integer is read as a string resource, with 0 treated as
        // absent; anything else gives null.
        final String tag = fromManager ? (String) extra
                : extra instanceof Integer && (Integer) extra != 0 ? getString((Integer) extra) : null;
        if (tag == null) {
            // With no tag the activity ends at once as a failure, which for a manager start
            // reports Fail to Show.
            end(true, false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String media = DFPManager.fetchMediaUrl(tag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (media == null) {
                            end(true, false);
                        } else if (!done) {
                            videoView.setVideoURI(Uri.parse(media));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reports once, then finishes.
     */
    private void end(boolean failed, boolean completed) {
        if (done) {
            return;
        }
        done = true;
        if (fromManager) {
            DFPManager.getInstance().onVideoEnd(failed, completed);
        }
        finish();
    }

    /**
     * Leaving before the video ends (e.g. Back) counts as closed without reward.
     */
    @Override
    protected void onDestroy() {
        // isFinishing is true both after end has called finish, when done is already set and
        // nothing is reported twice, and when the user leaves; a destroy for a configuration
        // change is not finishing and reports nothing.
        if (isFinishing()) {
            end(false, false);
        }
        super.onDestroy();
    }
}
