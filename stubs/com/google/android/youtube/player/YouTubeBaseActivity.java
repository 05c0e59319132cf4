// Stand-in for the YouTube Android Player API (not served on Maven Central): the base activity that
// hosts a YouTubePlayerView. A plain Activity, as in the real API.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
