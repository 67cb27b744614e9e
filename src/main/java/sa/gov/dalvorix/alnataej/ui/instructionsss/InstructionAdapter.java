/*
 * PagerAdapter that builds each ViewPager page in code as a centered FontedTextView holding one
 * Instruction's title and description. instantiateItem adds the view to the container and returns
 * that same view as the page key. isViewFromObject therefore matches pages by identity, and
 * destroyItem removes the view again.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Instruction;
import sa.gov.dalvorix.libs.view.FontedTextView;

public class InstructionAdapter extends PagerAdapter {
    private final int itemCount;
    private final int layout;
    ArrayList<Instruction> items;

    public InstructionAdapter(int itemCount, int layout, ArrayList<Instruction> responseObject) {
        this.itemCount =  itemCount;
        this.layout = layout;
        this.items = responseObject;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    @Override
    public int getCount() {
        // The page count comes from the list itself, so the list must be non-null before the
        // adapter is attached to a pager.
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FontedTextView view = new FontedTextView(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(16);
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        view.setTextColor(container.getContext().getResources().getColor(R.color.white_text_color));

        // Title and description are joined by a newline. For example, title "A" and description
        // "B" become the two centered lines "A" and "B".
        view.setText(items.get(position).getTitle()+"\n"+items.get(position).getDescription());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page key is the view itself, so it can be removed directly. The cast relies on every
        // page key having come from instantiateItem.
        container.removeView((FontedTextView) object);
    }
}
