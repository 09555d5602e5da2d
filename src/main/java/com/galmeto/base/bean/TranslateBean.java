/*
 * Holds one translated string, which is null until set and is returned exactly as given.
 */
package com.galmeto.base.bean;

/**
 * A translated text.
 */
public class TranslateBean {
    private String targetText;

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }
}
