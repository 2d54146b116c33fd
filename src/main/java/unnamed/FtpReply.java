package unnamed;

/**
 * The server's last reply: its code and full text.
 */
public final class FtpReply {

    public int code;
    public String message;

    public FtpReply(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** True for codes 100 to 399; 4xx and 5xx are errors. */
    public final boolean isPositive() {
        return HttpStatus.isInformational(code) || HttpStatus.isSuccess(code) || HttpStatus.isRedirect(code);
    }

    public final String toString() {
        return message;
    }
}
