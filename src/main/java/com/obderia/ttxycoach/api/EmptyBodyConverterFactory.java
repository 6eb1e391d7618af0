/*
 * Makes Retrofit return a null body for responses that declare zero length, and hands every other
 * body to the next converter in the chain.
 */
package com.obderia.ttxycoach.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体为空时返回null，否则交给下一个转换器处理
 */

class EmptyBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory, so the delegate is the next registered
        // factory's converter (Gson in ApiClient), fetched once per requested type.
        final Converter<ResponseBody, ?> delegate = retrofit
                .nextResponseBodyConverter(this, type, annotations);

        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                return convertBody(body);
            }
            public Object convertBody(ResponseBody body) throws IOException {
                // Only an explicit length of 0 counts as empty; an unknown length of -1 still goes
                // to the delegate.
                if (body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
