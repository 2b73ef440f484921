/*
 * Turns the main screen's layout into one object holding typed references to its thirteen views.
 * Callers go through either inflate overload, which inflates the layout, attaches it if asked, and
 * hands the root to bind. bind looks up every view by its ID, stops at the first one that is
 * missing, and passes the results to the private constructor. Once built, the references never
 * change, so callers can use them without further lookups or null checks.
 */
package com.example.uvcviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uvcviewer.R;
import com.example.uvcviewer.widget.CameraSurfaceView;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the view it is given to this
     * type.
     */
    private final ConstraintLayout rootView;

    public final Button btnAbout;
    public final Button btnActivate;
    public final Button btnCheckUpdate;
    public final Button btnDrawer;
    public final Button btnFeedback;
    public final Button btnPause;
    public final Button btnResolution;
    public final Button btnUsage;
    public final CameraSurfaceView cameraView;
    public final LinearLayout controlBar;
    public final ScrollView drawerPanel;
    public final TextView statusText;
    public final TextView watermark;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ActivityMainBinding(ConstraintLayout rootView,
                                Button btnAbout, Button btnActivate, Button btnCheckUpdate, Button btnDrawer,
                                Button btnFeedback, Button btnPause, Button btnResolution, Button btnUsage,
                                CameraSurfaceView cameraView, LinearLayout controlBar, ScrollView drawerPanel,
                                TextView statusText, TextView watermark) {
        this.rootView = rootView;
        this.btnAbout = btnAbout;
        this.btnActivate = btnActivate;
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnDrawer = btnDrawer;
        this.btnFeedback = btnFeedback;
        this.btnPause = btnPause;
        this.btnResolution = btnResolution;
        this.btnUsage = btnUsage;
        this.cameraView = cameraView;
        this.controlBar = controlBar;
        this.drawerPanel = drawerPanel;
        this.statusText = statusText;
        this.watermark = watermark;
    }

    @Override
    public ConstraintLayout getRoot() { return rootView; }

    /**
     * Inflates without a parent, so layout parameters declared on the root are not resolved
     * against any container; the caller attaches the returned root itself, for example with
     * setContentView.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false here, even when attachToParent is true, so the root is inflated
        // against parent's layout parameters but not added yet; the next line adds it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // When attachToParent is true, parent must not be null, or this call throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The view must be a ConstraintLayout, or the cast at the end throws ClassCastException after
     * all lookups have succeeded.
     */
    public static ActivityMainBinding bind(View view) {
        // Reused for each lookup so the exception message names the ID that just failed, not an
        // earlier one.
        int id;

        id = R.id.btnAbout;
        // findChildViewById searches beneath the given root for a view with this ID and returns
        // null when there is none.
        Button btnAbout = ViewBindings.findChildViewById(view, id);
        // Throws on the first missing view in this fixed order, so the message names only that one
        // ID even when several are absent.
        if (btnAbout == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnActivate;
        Button btnActivate = ViewBindings.findChildViewById(view, id);
        if (btnActivate == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnCheckUpdate;
        Button btnCheckUpdate = ViewBindings.findChildViewById(view, id);
        if (btnCheckUpdate == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnDrawer;
        Button btnDrawer = ViewBindings.findChildViewById(view, id);
        if (btnDrawer == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnFeedback;
        Button btnFeedback = ViewBindings.findChildViewById(view, id);
        if (btnFeedback == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnPause;
        Button btnPause = ViewBindings.findChildViewById(view, id);
        if (btnPause == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnResolution;
        Button btnResolution = ViewBindings.findChildViewById(view, id);
        if (btnResolution == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.btnUsage;
        Button btnUsage = ViewBindings.findChildViewById(view, id);
        if (btnUsage == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.cameraView;
        // Returned as the custom CameraSurfaceView type; if the view with this ID has a different
        // class, a ClassCastException is thrown instead of the NullPointerException.
        CameraSurfaceView cameraView = ViewBindings.findChildViewById(view, id);
        if (cameraView == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.controlBar;
        LinearLayout controlBar = ViewBindings.findChildViewById(view, id);
        if (controlBar == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.drawerPanel;
        ScrollView drawerPanel = ViewBindings.findChildViewById(view, id);
        if (drawerPanel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.statusText;
        TextView statusText = ViewBindings.findChildViewById(view, id);
        if (statusText == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = R.id.watermark;
        TextView watermark = ViewBindings.findChildViewById(view, id);
        if (watermark == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // Reached only when all thirteen lookups returned non-null views, so every public field of
        // the new binding is set.
        return new ActivityMainBinding((ConstraintLayout) view,
                btnAbout, btnActivate, btnCheckUpdate, btnDrawer, btnFeedback, btnPause,
                btnResolution, btnUsage, cameraView, controlBar, drawerPanel, statusText, watermark);
    }
}
