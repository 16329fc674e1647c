/*
 * Stateless failure listener, shared through INSTANCE, that passes each failed task's exception to
 * LocationActivity.onGetPlaceByIdFailure.
 */
package com.obroro.fakergps.activity;

import com.google.android.gms.tasks.OnFailureListener;

public final class GetPlaceByIdFailureListener implements OnFailureListener {
    public static final GetPlaceByIdFailureListener INSTANCE = new GetPlaceByIdFailureListener();

    private GetPlaceByIdFailureListener() {
    }

    @Override
    public final void onFailure(Exception exc) {
        LocationActivity.onGetPlaceByIdFailure(exc);
    }
}
