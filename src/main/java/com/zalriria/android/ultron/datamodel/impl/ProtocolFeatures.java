package com.zalriria.android.ultron.datamodel.impl;

import java.math.BigInteger;

/**
 * The answer's feature bits (endpoint.features, a decimal number).
 */
public class ProtocolFeatures {

    /** Component keys are "tag_id", so tag and id are taken from the key. */
    public static final int FEATURE_TAG_ID = 0;

    public static boolean hasFeature(BigInteger features, int feature) {
        return features != null && features.testBit(feature);
    }
}
