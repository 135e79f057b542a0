/*
 * Static factories that each construct and return a new Android media-metrics event builder or a
 * DelegateLastClassLoader; no state is kept between calls, so they can be invoked in any order.
 */
package com.google.android.gms.internal.ads;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import dalvik.system.DelegateLastClassLoader;

public final class zzc$$ExternalSyntheticApiModelOutline0 {
    public static NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder m_2() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder m_3() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder m_4() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * The int is passed unchanged to the builder as its track type.
     */
    public static TrackChangeEvent.Builder m(int i) {
        return new TrackChangeEvent.Builder(i);
    }

    /**
     * The returned loader searches the dex path in str before delegating to classLoader as its
     * parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void m_5() {
    }

    public static void m$1() {
    }
}
