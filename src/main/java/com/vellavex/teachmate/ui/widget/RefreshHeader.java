package com.vellavex.teachmate.ui.widget;

/**
 * Header of a RefreshLayout; the layout calls these as the pull-to-refresh goes through its
 * states.
 */
public interface RefreshHeader {

    /**
     * Back at rest, fully hidden.
     */
    void reset();

    /**
     * The user started pulling it down.
     */
    void pull();

    /**
     * Released past the refresh height: the refresh runs.
     */
    void refreshing();

    /**
     * The header moved.
     *
     * @param currentPos    how far it is pulled down now, in px
     * @param lastPos       how far it was pulled down before, in px
     * @param refreshHeight pull distance that starts a refresh, in px
     * @param isDragging    true while the finger moves it, false while it settles by itself
     * @param state         state of the layout
     */
    void onPositionChange(float currentPos, float lastPos, float refreshHeight, boolean isDragging, RefreshLayout.State state);

    /**
     * The refresh succeeded.
     */
    void complete();

    /**
     * The refresh failed.
     */
    void fail();
}
