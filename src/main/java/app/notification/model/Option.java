/*
 * Pairs an option's text with a selected flag; toString returns only the text, possibly null.
 */
package app.notification.model;

public class Option {
    public final String text;
    public final boolean selected;

    public Option(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return text;
    }
}
