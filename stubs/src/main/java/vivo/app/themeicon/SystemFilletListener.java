// Stand-in for the vendor OS listener vivo.app.themeicon.SystemFilletListener (absent from
// android-all): told when the system corner ("fillet") style changes.
package vivo.app.themeicon;

public interface SystemFilletListener {
    void onSystemFilletChanged(int level, int fillet);
}
