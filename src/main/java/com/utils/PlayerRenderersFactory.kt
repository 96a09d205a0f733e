/*
 * Turns on decoder fallback once in init, before the player asks the factory for any renderer;
 * everything else keeps DefaultRenderersFactory's defaults.
 */
package com.utils

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory

/**
 * The player's renderers: the platform decoders, falling back to another decoder when the
 * preferred one fails to start.
 */
class PlayerRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
    init {
        setEnableDecoderFallback(true)
    }
}
