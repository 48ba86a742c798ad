// Stand-in for the App Inventor component runtime's Label: a text on its form, shown as HTML when HTMLFormat is set.
package com.google.appinventor.components.runtime;

import android.text.Html;
import android.widget.TextView;

public class Label implements Component {
    private final Form form;
    private final TextView view;
    private String text = "";
    private boolean htmlFormat;

    public Label(Form container) {
        form = container;
        view = new TextView(container);
        container.addComponentView(view);
    }

    @Override
    public HandlesEventDispatching getDispatchDelegate() {
        return form;
    }

    public void Text(String text) {
        this.text = text;
        view.setText(htmlFormat ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : text);
    }

    public void HTMLFormat(boolean htmlFormat) {
        this.htmlFormat = htmlFormat;
        Text(text);
    }
}
