// Stand-in for firebase-dynamic-links-ktx (not served here): the `Firebase.dynamicLinks` entry
// point the splash screens call. Dynamic Links is a Google service and FirebaseApp can't start
// under the host, so this instance answers every look-up with a completed Task holding no link:
// the splash then takes its normal route. Not part of the app.
package com.google.firebase.dynamiclinks.ktx

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = NoLinks

private object NoLinks : FirebaseDynamicLinks() {
    override fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> = Tasks.forResult(null)

    override fun getDynamicLink(uri: Uri): Task<PendingDynamicLinkData> = Tasks.forResult(null)

    override fun createDynamicLink(): DynamicLink.Builder =
        throw UnsupportedOperationException("Dynamic Links is not available here")
}
