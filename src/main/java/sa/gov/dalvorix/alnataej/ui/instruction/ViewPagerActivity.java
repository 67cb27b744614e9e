/*
 * Turns the inherited RecyclerView into a horizontal pager that shows one page at a time. It wraps
 * the list's height and fills it with five text pages through SimpleViewAdapter. It reverses the
 * horizontal order for right-to-left layouts, then snaps scrolling to whole pages and draws a line
 * page indicator.
 */
package sa.gov.dalvorix.alnataej.ui.instruction;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import sa.gov.dalvorix.alnataej.R;

public class ViewPagerActivity extends RecyclerViewActivity {
    @Override
    public void onCreateRecyclerView(Bundle savedInstanceState) {


        // The layout params already exist because the base class inflated the layout before
        // calling this hook, so changing the height here needs no new params object.
        recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setBackgroundColor(0xff665f30);

        String[] items={"يمكنك استعراض معدلك للفصل الحالي والفصول السابقة","2","3","4","5"};
        SimpleViewAdapter adapter = new SimpleViewAdapter(5, R.layout.item_view_pager_page,items);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager;

        // In a right-to-left layout the list is laid out in reverse and stacked from the end, so
        // item order runs from the right edge to match reading direction. Left-to-right keeps the
        // default order.
        if(getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_RTL){
             layoutManager= new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);

         }
        else {
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }

        recyclerView.setLayoutManager(layoutManager);
        // The snap helper stops each fling on a single centered item, which gives pager behaviour
        // without using ViewPager.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
    }
}
