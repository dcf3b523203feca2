// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a renderer, kept plain.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
