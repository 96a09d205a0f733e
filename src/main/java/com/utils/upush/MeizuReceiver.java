/*
 * Subclasses the imported push receiver base class unchanged, adding no members or overrides.
 */
package com.utils.upush;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuReceiver extends MeizuPushReceiver {
}
