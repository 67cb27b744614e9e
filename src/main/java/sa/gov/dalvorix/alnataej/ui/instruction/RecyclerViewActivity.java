/*
 * Template base for screens built around one RecyclerView: onCreate inflates the shared layout and
 * stores the list view in the protected field. Only then does it call the abstract hook, so
 * subclasses can set the adapter and layout manager on a view that is already found.
 */
package sa.gov.dalvorix.alnataej.ui.instruction;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import sa.gov.dalvorix.alnataej.R;

public abstract class RecyclerViewActivity extends AppCompatActivity {
    protected RecyclerView recyclerView;

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_recyclerview);

        recyclerView = findViewById(R.id.recycler_view);

        onCreateRecyclerView(savedInstanceState);
    }

    public abstract void onCreateRecyclerView(Bundle savedInstanceState);
}
