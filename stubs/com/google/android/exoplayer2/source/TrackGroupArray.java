// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a renderer, kept plain.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
