package com.zalriria.voicesdk.listener;

import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;

/** The page on screen's answer to a voice command; null when it does not handle it. */
public interface ASRHandler {
    PageReturn onASRNotify(DomainResultVo vo);
}
