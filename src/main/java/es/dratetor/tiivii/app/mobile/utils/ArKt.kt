/*
 * Names the intent extra for the AR payload and reports whether ARCore is both supported and
 * installed.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.app.Activity
import com.google.ar.core.ArCoreApk

const val AR_ACTIVITY_PAYLOAD_PARAM = "payload"

fun hasArSupport(activity: Activity):Boolean{
  return  ArCoreApk.getInstance().checkAvailability(activity) ==  ArCoreApk.Availability.SUPPORTED_INSTALLED

}
