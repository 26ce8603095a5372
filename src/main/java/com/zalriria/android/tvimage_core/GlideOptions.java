package com.zalriria.android.tvimage_core;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of this module's generated Glide API (GlideRequests stores its
 * defaults as GlideOptions). The module adds no option extensions, so it is plain RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
