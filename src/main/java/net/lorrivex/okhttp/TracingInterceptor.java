/*
 * Intercepts a chain call: takes the chain's request, reads its headers, forwards it with chain.b,
 * reads the response headers, logs an info message and returns that response unchanged.
 */
package net.lorrivex.okhttp;

import logging.Logger;

import i3.C_2;
import i3.u_2;
import i3.z_2;

import java.io.IOException;

public final class TracingInterceptor implements u_2 {
    public static final TracingInterceptor INSTANCE = new TracingInterceptor();

    @Override
    public final C_2 a(n3.f_2 chain) throws IOException {
        z_2 loggingRequest = chain.e;
        loggingRequest.c.h();
        C_2 loggingResponse = chain.b(loggingRequest);
        loggingResponse.i.h();
        Logger.info("dtxEventGeneration", "okhttp headers tracked");
        return loggingResponse;
    }
}
