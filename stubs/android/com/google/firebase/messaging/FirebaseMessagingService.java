// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that receives pushes. Nothing pushes inside one process: the start or a test plays
 * the push server's part by calling onNewToken or onMessageReceived on the app's subclass.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, unlike the library, whose onBind returns a binder.
        return null;
    }
}
