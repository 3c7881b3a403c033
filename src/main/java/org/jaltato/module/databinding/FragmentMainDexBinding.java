/*
 * Holds typed references into the fragment_main_dex layout. The inflate overloads build the tree
 * from that layout and delegate to bind. Bind resolves four required child views by ID in a fixed
 * order and wraps them with the ConstraintLayout root. If any of those children is missing, bind
 * throws instead of returning, so every public field is non-null once a binding exists.
 */
package org.jaltato.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.jaltato.module.R;

public final class FragmentMainDexBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomNavigationBarShadow;

    @NonNull
    public final BottomNavigationView dexBottomNavigation;

    @NonNull
    public final ViewPager2 dexViewPager;

    /**
     * Refers to the same ConstraintLayout object as rootView, because bind passes the root for
     * both arguments.
     */
    @NonNull
    public final ConstraintLayout mainFragmentRoot;

    @NonNull
    public final View screenSecureDim;

    private FragmentMainDexBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull View bottomNavigationBarShadow,
                                   @NonNull BottomNavigationView dexBottomNavigation,
                                   @NonNull ViewPager2 dexViewPager,
                                   @NonNull ConstraintLayout mainFragmentRoot,
                                   @NonNull View screenSecureDim) {
        this.rootView = rootView;
        this.bottomNavigationBarShadow = bottomNavigationBarShadow;
        this.dexBottomNavigation = dexBottomNavigation;
        this.dexViewPager = dexViewPager;
        this.mainFragmentRoot = mainFragmentRoot;
        this.screenSecureDim = screenSecureDim;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainDexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainDexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; the next lines attach the root, and
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_main_dex, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainDexBinding bind(@NonNull View rootView) {
        // Leaving the labeled block means a required child view was not found.
        int id;
        // Lookups run in order and stop at the first miss, so only the earliest missing view is
        // reported. For example, if dexViewPager and screenSecureDim are both absent, id ends as
        // R.id.dexViewPager and the later lookup never runs.
        missingId: {
            id = R.id.bottomNavigationBarShadow;
            View bottomNavigationBarShadow = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationBarShadow == null) {
                break missingId;
            }

            id = R.id.dexBottomNavigation;
            BottomNavigationView dexBottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (dexBottomNavigation == null) {
                break missingId;
            }

            id = R.id.dexViewPager;
            ViewPager2 dexViewPager = ViewBindings.findChildViewById(rootView, id);
            if (dexViewPager == null) {
                break missingId;
            }

            // This field needs no lookup because it is the root itself. The cast fails with a
            // ClassCastException if the layout's root is not a ConstraintLayout.
            ConstraintLayout mainFragmentRoot = (ConstraintLayout) rootView;

            id = R.id.screenSecureDim;
            View screenSecureDim = ViewBindings.findChildViewById(rootView, id);
            if (screenSecureDim == null) {
                break missingId;
            }

            return new FragmentMainDexBinding((ConstraintLayout) rootView, bottomNavigationBarShadow,
                    dexBottomNavigation, dexViewPager, mainFragmentRoot, screenSecureDim);
        }
        // getResourceName turns the saved id into a name of the form package:type/entry, so the
        // message ends in id/screenSecureDim when that view is the missing one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
