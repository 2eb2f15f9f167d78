// Stand-in for the page-fragment library me.yokeyword.fragmentation (Fragmentation): only what the app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/** A fragment that is told when it becomes visible to the user and when it first does so. */
public interface ISupportFragment {
    /**
     * The library's interface declares many more methods.
     */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();
}
