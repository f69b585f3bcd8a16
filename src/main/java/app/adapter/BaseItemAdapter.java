/*
 * Generic RecyclerView adapter base that holds a list of data items and a row layout resource,
 * inflates rows from that resource, and routes row taps and long presses to optional listeners by
 * adapter position. Subclasses supply the holder type T, which must extend the inner
 * ItemViewHolder so that it registers itself as the row's click handlers, and they bind rows
 * through getItem. setItems swaps the list and refreshes every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseItemAdapter<T extends BaseItemAdapter.ItemViewHolder, DT> extends RecyclerView.Adapter<T> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected Context context;
        protected View rootView;

        public ItemViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.rootView = view;
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position. It can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and that value is
            // passed on unchanged.
            int pos = getAdapterPosition();
            if (clickListener != null) {
                clickListener.onItemClick(pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            if (longClickListener != null) {
                longClickListener.onItemLongClick(pos);
            }
            // Returning true marks the long press as consumed, so the view does not also deliver a
            // click for it.
            return true;
        }
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Held by reference as given, not copied. It must be non-null because getItemCount reads its
     * size.
     */
    private List<DT> items;
    private int layoutRes;
    private Context context;

    private boolean enabled = true;

    public BaseItemAdapter(Context context, List<DT> items, int layoutRes) {
        super();
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setItems(List<DT> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public Context getContext() {
        return context;
    }

    public DT getItem(int position) {
        return items.get(position);
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

}
