/*
 * Extends an ArrayAdapter of strings so that both the selected item and each dropdown row use the
 * app font and the light_gray text colour. The font is loaded once in the constructor and applied
 * to every view the parent adapter returns.
 */
package sa.gov.dalvorix.alnataej.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    Typeface font;

    public MySpinnerAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);

         font = ApplicationFont.getFont( getContext());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The cast needs the root of the resource layout to be a TextView, which ArrayAdapter also
        // needs when no text field id is given.
        View v = super.getDropDownView(position, convertView, parent);
        ((TextView) v).setTypeface(font);
        ((TextView) v).setTextColor(ContextCompat.getColor(getContext(),R.color.light_gray));
        return v;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        ((TextView) v).setTextColor(ContextCompat.getColor(getContext(),R.color.light_gray));
        ((TextView) v).setTypeface(font);
        return v;
    }
}
