package com.torviria.widget.scrollbar;

// Stand-in for the UI library's PopupTextProvider: the text the fast-scroll popup shows for a
// position.

public interface PopupTextProvider {
    CharSequence getPopupText(int position);
}
