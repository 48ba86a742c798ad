// Stand-in for the App Inventor component runtime's Web: Get sends an HTTP GET to the Url and raises GotText
// with the Url, the response code, the content type and the body. It waits for the reply on the calling
// thread. When the system property web.base is set (say http://127.0.0.1:8000), the request goes there
// with the Url's path and query instead.
package com.google.appinventor.components.runtime;

import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Web implements Component {
    private final Form form;
    private String url;

    public Web(Form container) {
        form = container;
    }

    @Override
    public HandlesEventDispatching getDispatchDelegate() {
        return form;
    }

    public void Url(String url) {
        this.url = url;
    }

    public void Get() {
        String responseType;
        int responseCode;
        String responseContent;
        try {
            URL target = new URL(url);
            String base = System.getProperty("web.base");
            if (base != null) {
                target = new URL(base + target.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            try {
                responseCode = connection.getResponseCode();
                responseType = connection.getContentType();
                InputStream body = connection.getErrorStream();
                try (InputStream in = body != null ? body : connection.getInputStream()) {
                    responseContent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new YailRuntimeError(e.getMessage(), "Web Error");
        }
        EventDispatcher.dispatchEvent(this, "GotText", url, responseCode, responseType, responseContent);
    }
}
