package com.vivo.widget.viewpager;

// Stand-in for the vendor widget library's VivoPagerAdapter: the AndroidX PagerAdapter.

import androidx.viewpager.widget.PagerAdapter;

public abstract class VivoPagerAdapter extends PagerAdapter {
}
