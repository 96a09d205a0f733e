/*
 * Callback contract: add or clear flags, change speed from a view, seek to a value.
 */
package com.widget;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface SeekBarListener {
    void addFlags();

    void clearFlags();

    void changeSpeed( @NotNull View v);

    void seekTo(float value);

}
