package sa.gov.dalvorix.alnataej.ui.instruction;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows each item's text on its own page, inflated from the given layout whose root is a TextView
 * as wide as the list, so a snap helper turns the pages one by one.
 */
public class SimpleViewAdapter extends RecyclerView.Adapter<SimpleViewAdapter.PageHolder> {

    private final int mCount;
    private final int mLayout;
    private final String[] mItems;

    public SimpleViewAdapter(int count, int layout, String[] items) {
        mCount = count;
        mLayout = layout;
        mItems = items;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView page = (TextView) LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItems[position]);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(TextView page) {
            super(page);
        }
    }
}
