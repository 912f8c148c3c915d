/*
 * Holds a user's contact text and suggestion text on top of the shared response code. Both are
 * plain fields, set and read through accessors, and toString prints the suggestion under the label
 * sug.
 */
package com.uc.appstore.model2;

public final class AdviceMode
extends BaseResponse {
    private String contact;
    private String suggestion;

    public final String getContact() {
        return this.contact;
    }

    public final void setContact(String contact) {
        this.contact = contact;
    }

    public final String getSuggestion() {
        return this.suggestion;
    }

    public final void setSuggestion(String sug) {
        this.suggestion = sug;
    }

    public final String toString() {
        return "AdviceMode [contact=" + this.contact + ", sug=" + this.suggestion + "]";
    }
}
