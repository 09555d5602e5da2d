/*
 * Holds one selectable language as a display name, a language value and a selection flag.
 */
package com.galmeto.base.bean;

/**
 * A language the user can choose; isSelected is set on the client.
 */
public class LanguageBean {
    private String name;
    private String language;
    /**
     * False until setSelected is called, so every bean starts unselected.
     */
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
