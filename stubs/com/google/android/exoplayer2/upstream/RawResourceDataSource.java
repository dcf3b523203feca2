// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a renderer, kept plain.
// open() checks that the raw resource exists and takes its Uri, close() drops it; it reads no media.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

public final class RawResourceDataSource implements DataSource {
    private final Resources resources;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.resources = context.getResources();
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }

    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        try {
            int id = Integer.parseInt(dataSpec.uri.getLastPathSegment());
            resources.getResourceName(id);
        } catch (NumberFormatException | Resources.NotFoundException e) {
            throw new RawResourceDataSourceException(e.getMessage());
        }
        uri = dataSpec.uri;
        return -1;
    }

    public Uri getUri() {
        return uri;
    }

    public void close() throws RawResourceDataSourceException {
        uri = null;
    }

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }
}
