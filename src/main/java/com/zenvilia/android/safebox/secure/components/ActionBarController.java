package com.zenvilia.android.safebox.secure.components;

/**
 * Implemented by the screens whose grids select items in an action mode.
 */
public interface ActionBarController {
    /**
     * One more (true) or one fewer (false) item is selected.
     */
    void updateCounter(boolean value);

    /**
     * Opens (true) or closes (false) the selection action mode.
     */
    void toggleActionBarItems(boolean action);
}
