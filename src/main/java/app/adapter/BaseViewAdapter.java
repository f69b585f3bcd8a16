/*
 * Template RecyclerView adapter that forwards the framework's create, bind and count calls to the
 * abstract onCreateHolder, onBindHolder and getRowCount, so subclasses implement only those three.
 * It keeps the context, an optional row-click listener for subclasses to call, and a
 * LayoutInflater built from the context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewAdapter<T extends BaseViewHolder> extends RecyclerView.Adapter<T> {

    public interface OnRowClickListener {
        void onRowClick(View view, int position);
    }

    protected Context context;
    protected OnRowClickListener listener;
    protected LayoutInflater inflater;

    public abstract T onCreateHolder(ViewGroup parent, int viewType);

    public BaseViewAdapter(Context context, OnRowClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Built once here so that onCreateHolder implementations can inflate rows without looking
        // up an inflater on each call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return getRowCount();
    }

    public abstract int getRowCount();

    public abstract void onBindHolder(T holder, int position);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        onBindHolder(holder, position);
    }
}
