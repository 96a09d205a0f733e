/*
 * Names media sources by the lowercase strings they carry. Lookup works by that string, optionally
 * falling back to LOCAL, or by enum name ignoring case.
 */
package com.ixbevan

enum class MediaProvider(val value: String) {
    YOUTUBE("youtube"),
    BILIBILI("bilibili"),
    LOCAL("local"),
    APPLE_PODCAST("apple_podcast"),
    YOUTUBE_SHORT("youtube_short"),
    XIAOYUZHOU("xiaoyuzhou"),
    YOUTUBE_MUSIC("youtube_music");

    companion object {
        /**
         * Scans values() linearly. The match is case-sensitive and returns null for unknown
         * strings.
         */
        fun fromValue(value: String): MediaProvider? {
            return values().find { it.value == value }
        }

        fun fromValueOrDefault(value: String, default: MediaProvider = LOCAL): MediaProvider {
            return fromValue(value) ?: default
        }

        fun fromName(name: String): MediaProvider? {
            return values().find { it.name.equals(name, ignoreCase = true) }
        }
    }

}
