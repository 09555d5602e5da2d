package com.galmeto.base.bean;

/**
 * Room message telling the new guard of the week.
 */
public class GuardWeekIm {
    private GuardWeek contents;

    public GuardWeek getContents() {
        return contents;
    }

    public void setContents(GuardWeek contents) {
        this.contents = contents;
    }
}
