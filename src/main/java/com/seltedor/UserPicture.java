package com.seltedor;

import android.app.Activity;

/**
 * The player's picture, for the activity that shows it.
 */
public class UserPicture {

    private final Activity activity;

    public UserPicture(Activity activity) {
        this.activity = activity;
    }
}
