/*
 * Keeps two show switches as strings and one flag as a boolean.
 */
package com.galmeto.base.bean;

/**
 * Room switches for the new-user and grow-fund entries.
 */
public class RoomState {
    /**
     * The show switches are strings, not booleans, so a caller must compare their text.
     */
    private String showNewAdorable;
    private String showGrowfund;
    private boolean isNewAdorable;

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public void setShowNewAdorable(String showNewAdorable) {
        this.showNewAdorable = showNewAdorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public void setShowGrowfund(String showGrowfund) {
        this.showGrowfund = showGrowfund;
    }

    /**
     * isIsNewAdorable doubles the prefix because the field name itself starts with is.
     */
    public boolean isIsNewAdorable() {
        return isNewAdorable;
    }

    public void setIsNewAdorable(boolean isNewAdorable) {
        this.isNewAdorable = isNewAdorable;
    }
}
