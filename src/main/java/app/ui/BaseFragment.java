/*
 * Inflates getLayoutId into rootView and then calls initViews, so subclasses can look up views
 * with findView inside initViews.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    View rootView;

    public final <T extends View> T findView(@IdRes int id) {
        // rootView is null until onCreateView runs, so calling this earlier throws a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }
}
