package com.zalriria.voicesdk.listener;

import java.util.List;

/** A page that runs voice searches itself; true when it handled the search. */
public interface ASRSearchHandler {
    boolean onSearch(String word, String filterName, List<String> accParams);
}
