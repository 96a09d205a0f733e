package com.telbelix.activity

import kotlin.jvm.internal.Ref

private fun LocalVideoActivity.uploadCoverThumbnail(
    fileName: Ref.ObjectRef<String>,
    id: Int,
) {
    // Throws if videoUri is null; fileName.element is read at call time.
    presenter.signThumbnailLink(
        videoUri!!,
        fileName.element,
        id, "video", "local"
    )
}
