package unnamed;

/** A numeric code with associated text. */
public final class NamedCode {

	/** The code value. */
	public int code;
	/** The descriptive text. */
	
	public String text;

	/** Creates a code/text pair. */
	public NamedCode(int code, String text) {
		this.code = code;
		this.text = text;
	}

	
	/** Returns the descriptive text. */
	public String toString() {
		return text;
	}
	
	/** Returns true if the code is a success, redirect or informational code. */
	public boolean isValid() {
		// Only informational, success and redirect codes count as valid; every other code,
		// including client and server errors, returns false.
		return HttpStatus.isSuccess(code) || HttpStatus.isRedirect(code) || HttpStatus.isInformational(code);
	}

}
