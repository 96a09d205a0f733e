/*
 * Single-method callback carrying a SeekBar progress change and whether the user caused it.
 */
package com.widget;

import android.widget.SeekBar;

import org.jetbrains.annotations.NotNull;

public interface FullSeekBarListener  {

    void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser);
}
