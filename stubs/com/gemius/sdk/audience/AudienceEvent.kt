// Stand-in for the Gemius audience SDK class AudienceEvent: no registry serves it. See BaseEvent.
package com.gemius.sdk.audience

import android.content.Context

@Suppress("UNUSED_PARAMETER")
class AudienceEvent(context: Context) : BaseEvent()
