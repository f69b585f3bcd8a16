/*
 * Shows or hides an empty-state layout held in a ViewStub, inflating it when shown; it never
 * registers with the EventBus.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.ixsavel.mieye.R;

public class EmptyStateController extends BaseActivityController {
    ViewStub emptyStub;

    public EmptyStateController(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        emptyStub = findViewById(R.id.stubEmpty);
    }

    public void setEmptyVisible(boolean visible){
        if (visible){
            emptyStub.inflate();
            emptyStub.setVisibility(View.VISIBLE);
        }else {
            // Hiding before any show sets the stub itself to GONE without inflating it.
            emptyStub.setVisibility(View.GONE);
        }
    }
}
