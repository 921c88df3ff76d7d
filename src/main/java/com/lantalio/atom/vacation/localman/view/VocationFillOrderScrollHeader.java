/*
 * Header layout that inflates its own content and caches its top margin. The scroll view hides it
 * with a margin of minus its height and reads the margin back without touching the layout params.
 */
package com.lantalio.atom.vacation.localman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantalio.atom.vacation.R;

public class VocationFillOrderScrollHeader extends RelativeLayout {

	/**
	 * Reports 0 until updateMargin is first called, whatever margin the inflated layout has.
	 */
	private int topMargin = 0;

    /**
     * constructor
     *
     * @param context
     */
    public VocationFillOrderScrollHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public VocationFillOrderScrollHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public VocationFillOrderScrollHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated views as children of this header.
        inflater.inflate(R.layout.atom_vacation_lm_scrollview_header, this, true);
    }

    public void updateMargin(int topMargin) {
        // The cast requires LinearLayout params from the parent, and setLayoutParams then requests
        // a new layout with the margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.topMargin = topMargin;
        this.topMargin = topMargin;
        setLayoutParams(lp);
    }
    
    public int getTopMargin() {
    	return topMargin;
    }
}
