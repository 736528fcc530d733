package com.torviria.widget.dialog;

// Stand-in for the UI library's VigourDialogBuilder (the older builder): the same as
// VDialogBuilder; its create() gives the VDialog that callers keep as an android.app.Dialog.

import android.content.Context;

public class VigourDialogBuilder extends VDialogBuilder {
    public VigourDialogBuilder(Context context, int type) {
        super(context, type);
    }
}
