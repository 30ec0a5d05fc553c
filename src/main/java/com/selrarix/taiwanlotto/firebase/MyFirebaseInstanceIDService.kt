/*
 * Subclasses the Firebase instance ID service without overriding any of its behavior.
 */
package com.selrarix.taiwanlotto.firebase

import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {
    companion object
}
