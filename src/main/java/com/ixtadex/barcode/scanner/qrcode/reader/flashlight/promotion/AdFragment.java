/*
 * Hosts one banner ad inside a fragment. initializeAdUnit stores the chosen Size in the fragment's
 * arguments and adds the fragment to a container. onCreateView reads that Size back, builds an
 * AdView inside a ScrollView and starts the ad request. The AdView stays hidden until the listener
 * reports a loaded ad, and onDestroy releases the AdView kept in mAdView.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdFragment extends Fragment {

    /**
     * Maps each choice to a Mobile Ads AdSize so callers pick a size without touching that API.
     * Being an enum, it can travel in the arguments Bundle as a Serializable. COVER_IMAGE is a
     * custom size of 360 by 240.
     */
    public enum Size {
        BANNER(AdSize.BANNER),
        FULL_BANNER(AdSize.FULL_BANNER),
        SMART_BANNER(AdSize.SMART_BANNER),
        LARGE_BANNER(AdSize.LARGE_BANNER),
        MEDIUM_RECTANGLE(AdSize.MEDIUM_RECTANGLE),
        COVER_IMAGE(new AdSize(360, 240));

        Size(AdSize adSize) {
            this.adSize = adSize;
        }

        AdSize adSize;
    }

    /**
     * Set in onCreateView and read in onDestroy; it stays null if the view was never created,
     * which is why onDestroy checks it first.
     */
    private AdView mAdView;

    public static void initializeAdUnit(FragmentManager fragmentManager, int containerResource, Size adSize) {
        try {
            Bundle bundle = new Bundle();
            // onCreateView reads this key back and casts it to Size, so the fragment expects to be
            // created through this method.
            bundle.putSerializable("KEY_SIZE", adSize);
            AdFragment adFragment = new AdFragment();
            adFragment.setArguments(bundle);
            // Allowing state loss lets the add go through even after the host has saved its state,
            // at the cost that this fragment may not be restored later.
            fragmentManager.beginTransaction()
                    .add(containerResource, adFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure here, such as an unusable container id, is logged rather than thrown, so
            // the host screen carries on without the ad.
            Crashlytics.logException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        final AdView adview = new AdView(getActivity());
        adview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden so no empty space shows while loading or after a failed load; onAdLoaded makes it
        // visible.
        adview.setVisibility(View.GONE);
        adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Throws if the fragment was created without the KEY_SIZE argument.
        adview.setAdSize(((Size) getArguments().getSerializable("KEY_SIZE")).adSize);
        adview.loadAd(new AdRequest.Builder()
                .build());

        adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the view stays gone.
                Log.i(AdFragment.class.getSimpleName(), "onAdFailedToLoad errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
            }
        });
        scrollView.addView(adview);
        mAdView = adview;
        return scrollView;
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran for this instance.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
