package com.zalriria.tvtangram.tangram.dataparser.concrete;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * A cell parsed from the page JSON by the engine (as opposed to one a host builds by hand).
 */
public class Cell extends BaseCell {

    public Cell() {
    }

    public Cell(String stringType) {
        super(stringType);
    }
}
