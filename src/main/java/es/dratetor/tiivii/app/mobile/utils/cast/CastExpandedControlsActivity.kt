package es.dratetor.tiivii.app.mobile.utils.cast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * Full-screen controller of the media being cast; the Cast SDK opens it from the mini controller
 * and the notification (CastOptionsProvider names it for both).
 */
class CastExpandedControlsActivity : ExpandedControllerActivity()
