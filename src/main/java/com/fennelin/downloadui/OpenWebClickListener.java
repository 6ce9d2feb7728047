/*
 * Opens the web activity when the floating ball is clicked. The new-task flag is needed because
 * the ball's context need not be an activity.
 */
package com.fennelin.downloadui;

import android.content.Intent;
import android.view.View;

import com.fennelin.web.fennelinWebAcitivity;

final class OpenWebClickListener implements View.OnClickListener {
    final FloatBallView owner;

    OpenWebClickListener(FloatBallView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), fennelinWebAcitivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getContext().startActivity(intent);
    }
}
