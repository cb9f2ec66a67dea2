/*
 * Stand-in server for the app's back end: the account service (label accountAPI; PasswordService).
 *
 * A password reset request for a well-formed address is kept in the store (the mail itself is not
 * sent) and answered 200; a malformed address gets 400.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class AccountApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private AccountApi() {
    }

    static void register(BackendServer server) {
        server.route("POST", "accountAPI", "/foxsports/forgotPassword", AccountApi::forgotPassword);
    }

    /** Form field "username": the address the reset link goes to. */
    private static Reply forgotPassword(Request request) {
        String username = formField(request.body, "username");
        if (username == null || !EMAIL.matcher(username).matches()) {
            return Reply.json(400, obj("status", 400, "message", "Not an email address: " + username));
        }
        request.store.addPasswordReset(username);
        return Reply.json(obj("status", 200, "message", "Reset link sent to " + username));
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
