package com.sydevo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads images from Android resources, either by explicit id or by an android.resource URI.
 */
class ResourceLoader extends RequestLoader {
    private final Context context;

    ResourceLoader(Context context) {
        this.context = context;
    }

    @Override public boolean canHandle(Request request) {
        // A nonzero id wins even if the URI scheme differs, so uri may be null only when
        // resourceId is set.
        if (request.resourceId != 0) {
            return true;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(request.uri.getScheme());
    }

    @Override public LoadResult load(Request request) throws IOException {
        Resources res = RequestUtils.getResources(context, request);
        int id = RequestUtils.getResourceId(res, request);
        // Resource decodes are reported as DISK.
        return new LoadResult(decodeResourceBitmap(res, id, request), ImageLoader.LoadedFrom.DISK);
    }

    private static Bitmap decodeResourceBitmap(Resources res, int id, Request request) {
        BitmapFactory.Options options = createOptions(request);
        // When sampling applies, the same options object is decoded twice, so the sample size from
        // the first pass carries into the second.
        if (requiresSampling(options)) {
            // First pass only reads the bounds so the sample size can be computed
            BitmapFactory.decodeResource(res, id, options);
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        return BitmapFactory.decodeResource(res, id, options);
    }
}
