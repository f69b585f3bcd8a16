/*
 * Base for screen controllers: the constructor binds views through initViews and, when
 * usesEventBus is true, registers with the default EventBus until release unregisters.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivityController {
    protected Activity activity;
    private boolean registered;

    public BaseActivityController(Activity activity) {
        this.activity = activity;
        // initViews runs before subclass field initializers, so fields it assigns must have none
        // or they get overwritten.
        initViews();
        if (usesEventBus()) {
            registerEventBus();
        }
    }

    protected abstract boolean usesEventBus();
    protected abstract void initViews();

    public void release(){
        if (registered)EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) activity.findViewById(id);
    }

    protected void postEvent(Object event){
        EventBus.getDefault().post(event);
    }

    protected void registerEventBus() {
        EventBus.getDefault().register(this);
        registered = true;
    }
}
