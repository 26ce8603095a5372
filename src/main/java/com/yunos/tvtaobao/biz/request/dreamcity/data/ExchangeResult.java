package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;

/**
 * The answer to an exchange: whether it went through, and the server's message.
 */
public class ExchangeResult implements IExchangeResult {
    public boolean success;
    public String message;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
