/*
 * Builds a one-list screen from a string array of class names: onCreate inflates the dashboard
 * layout, finds its RecyclerView and binds a SectionAdapter over the names. Each row resolves its
 * name to a component in this package, shows the manifest label when one is found, and starts that
 * component on tap through ActivityLauncher.
 */
package com.mivorio.dev623844.app673686;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's sections (R.array.activity_000_classes); a tap opens one.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    /**
     * @return the section activities' class names, relative to the package.
     */
    protected String[] getActivityClassNames() {
        // Names are relative: "Gallery104871" becomes the package name plus ".Gallery104871" when
        // bound. Subclasses may override this to supply another list.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        // dashboard_main must contain a RecyclerView with id recycler, or the next line fails with
        // a NullPointerException.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new SectionAdapter(getActivityClassNames()));
    }

    final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        SectionAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.dashboard_entry, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row;
            // dashboard_entry's root must be a TextView for the cast made when binding.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both parts come from getPackageName, so the class must live in the package named by
            // the application id.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            CharSequence title = classNames[position];
            try {
                PackageManager pm = getPackageManager();
                title = pm.getActivityInfo(component, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: the class name stands as the title.
            }
            ((TextView) holder.itemView).setText(title);
            // Set on every bind because holders are recycled; the captured component is the one
            // for this position, not for the holder's first.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
