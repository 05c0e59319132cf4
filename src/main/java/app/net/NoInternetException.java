/*
 * An IOException whose message is always "No Internet Connection".
 */
package app.net;

import java.io.IOException;

public class NoInternetException extends IOException {
    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
