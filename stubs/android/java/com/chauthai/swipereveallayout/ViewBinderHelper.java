// Stand-in written for this project: a small working replacement of SwipeRevealLayout's ViewBinderHelper (the library is not served by any registry here).
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers which ids were left open, so a list row (possibly a recycled layout) bound to an id
 * shows that id's open/closed state.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    /** Restores the state saved for id on layout and saves the layout's later changes under id. */
    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setStateListener(null);
        Boolean open = openStates.get(id);
        if (open != null && open) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout l, boolean opened) {
                openStates.put(id, opened);
            }
        });
    }
}
