package com.zalriria.tvtangram.tangram.core.protocol;

import com.zalriria.tvtangram.tangram.support.IStyleSupport;

/**
 * A cell view that applies the page's style support (borders, radius) at the card's scale.
 */
public interface IStyleable {

    void applyStyle(IStyleSupport styleSupport, double scale);
}
