/*
 * Static checks that classify an HTTP status code by its hundreds range. Each range is half-open,
 * so 199 is informational and 200 is a success.
 */
package unnamed;

public final class HttpStatus {

    private HttpStatus() {
    }

    public static boolean isInformational(int code) {
        if (code >= 100 && code < 200) return true;
        return false;
    }

    public static boolean isSuccess(int code) {
        if (code >= 200 && code < 300) return true;
        return false;
    }

    public static boolean isRedirect(int code) {
        if (code >= 300 && code < 400) return true;
        return false;
    }
}
