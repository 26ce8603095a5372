/*
 * Combines eight helper interfaces, from MtopRequestHelper to ApkUpdateHelper, into one type with
 * no members of its own. One object can then implement them all; for example, it passes
 * ImgBanner's check that the image loader is also a QRImageLoaderHelper.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;

public interface LegoHelper extends MtopRequestHelper, ActionHandleHelper, ImageLoadV2Helper, UriHandleHelper, UserManagerV3Helper, QRImageLoaderHelper, UTHelper, ApkUpdateHelper {
}
