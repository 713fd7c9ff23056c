/*
 * Stands in for the system's screen-capture service, which Robolectric lacks: getMediaProjection
 * returns a MediaProjection over an IMediaProjection that does nothing (true for booleans, 0 for
 * ints, null otherwise).
 */
package com.dorritix.photomovieeditor;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MasterActivityTest lists this class among its Config shadows.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

    /**
     * Both arguments are ignored, so each call returns a new projection whatever the consent
     * result was.
     */
    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        // A dynamic proxy implements every IMediaProjection method in one handler.
        Object service = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] { IMediaProjection.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // Primitive boolean and int returns need non-null values, because a proxy
                        // returning null for a primitive throws NullPointerException. Every other
                        // return type, void included, gets null.
                        return type == boolean.class ? Boolean.TRUE
                                : type == int.class ? Integer.valueOf(0) : null;
                    }
                });
        // Wraps the proxy service together with the application context.
        return new MediaProjection(RuntimeEnvironment.getApplication(), (IMediaProjection) service);
    }
}
