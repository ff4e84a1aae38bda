// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

/** A refused request: answered as the envelope {code, message} with HTTP 200. */
final class ApiException extends Exception {

    final String code;

    ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    /** Refused input, with a message the app shows as a toast. */
    static ApiException refuse(String message) {
        return new ApiException("500", message);
    }
}
