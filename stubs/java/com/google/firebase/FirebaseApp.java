// Stand-in for Firebase (com.google.firebase.FirebaseApp): its backend can't be had here, so
// starting it sets nothing up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
