/*
 * Packs the answer button of an incoming video-call request into a callable object. Invoking it
 * draws a TextButton with the given content. A click clears the request flag, stops the ringtone
 * through stopRinging and launches the system screen-capture consent intent. The consent result is
 * delivered to the launcher passed in.
 */
package com.example.chat

import android.content.Intent
import android.media.MediaPlayer
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Both MutableStates are shared with the code that shows the request and starts the ringtone; a
 * click writes to both of them.
 */
internal class AnswerCallButton(
    private val screenCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val mediaProjectionManager: MediaProjectionManager,
    private val showVideoCallRequest: MutableState<Boolean>,
    private val ringingTone: MutableState<MediaPlayer?>,
    private val content: @Composable RowScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // Dismisses the request and silences the ringtone before the system screen-capture consent
        // opens. Its result goes to screenCaptureLauncher.
        TextButton(onClick = {
            showVideoCallRequest.value = false
            stopRinging(ringingTone)
            screenCaptureLauncher.launch(mediaProjectionManager.createScreenCaptureIntent())
        }, content = content)
    }
}
