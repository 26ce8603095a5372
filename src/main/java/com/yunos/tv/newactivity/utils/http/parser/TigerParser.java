package com.yunos.tv.newactivity.utils.http.parser;

import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.io.IOException;

import okio.BufferedSource;

/** Turns the body of a Tiger request's reply into its result. */
public abstract class TigerParser<T> {

    protected TigerRequest<T> request;

    public TigerParser(TigerRequest<T> request) {
        this.request = request;
    }

    public abstract T parser(BufferedSource source) throws TigerHttpException;

    /** The whole body as UTF-8 text; a read failure is code 1. */
    protected String getWrapperResult(BufferedSource source) throws TigerHttpException {
        try {
            return source.readUtf8();
        } catch (IOException e) {
            throw new TigerHttpException(1, e.getMessage());
        }
    }
}
